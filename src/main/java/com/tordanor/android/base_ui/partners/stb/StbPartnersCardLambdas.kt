/*
 * Partner card composables for the set-top-box UI. The placeholder draws nothing, and the image
 * fills its space with a cropped, high-quality render from ImageCoilComponent.
 */
package com.tordanor.android.base_ui.partners.stb

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.layout.ContentScale
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto

@Composable
fun StbPartnersCardPlaceholder() = Unit

@Composable
fun StbPartnersCardImage() {
    // The dto is built only from a solid red ColorDrawable, and the function takes no arguments.
    val params = LogoUrlDto(ColorDrawable(Color.RED))
    // ContentScale.Crop fills the bounds while keeping the aspect ratio, and trims whatever
    // overflows.
    ImageCoilComponent(
        modifier = Modifier.fillMaxSize(),
        dto = params,
        contentScale = ContentScale.Crop,
        filterQuality = FilterQuality.High,
    )
}

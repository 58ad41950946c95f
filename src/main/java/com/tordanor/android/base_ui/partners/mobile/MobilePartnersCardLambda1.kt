/*
 * Composable lambda that centres a full-size image of a bundled drawable inside a full-size Box,
 * so it fits any slot that takes a () -> Unit composable.
 */
package com.tordanor.android.base_ui.partners.mobile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

import com.freeworldnora.android.R
import com.tordanor.android.base_ui.compose.stb.coil.ImageGlideComponentNoOptimizing
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto

// Placeholder image shown in a partner card
val mobilePartnersCardLambda1: @Composable () -> Unit = {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // Crop scaling fills both dimensions and trims whatever overflows, so the placeholder
        // leaves no empty bands at any card aspect ratio.
        ImageGlideComponentNoOptimizing(
            resourceString = LogoUrlDto(R.drawable.card_partner_product_placeholder),
            modifier = Modifier.fillMaxSize(),
            scaleType = ContentScale.Crop,
        )
    }
}

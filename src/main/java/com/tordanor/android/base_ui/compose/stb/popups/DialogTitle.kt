/*
 * Renders a message dialog's body: a string resource id becomes centred bold title text on the
 * dark surface colour, padded by the theme's value40dp dimension.
 */
package com.tordanor.android.base_ui.compose.stb.popups

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.stb.StbTextTitle1Bold

/** The body of a message dialog: its title on the dialog surface. */
@Composable
fun DialogTitle(@StringRes title: Int) {
    // The id is turned into text through the app's localizator. Background comes before padding,
    // so the surface colour fills the padded area as well.
    StbTextTitle1Bold(
        text = LocalAppLocalizator.current.translateStringRes(title),
        color = appColors.textAndIcons.primary,
        modifier = Modifier.background(appColors.surface.dark).padding(appDimens.value40dp),
        textAlign = TextAlign.Center,
    )
}

/*
 * Composable content for an animated-visibility scope that shows the selector drawable, tinted
 * with the tertiary accent's start colour.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource

import com.freeworldnora.android.R
import com.tordanor.android.base_ui.compose.common.appColors

/**
 * The scope receiver is unused, which lets the block fit where animated-visibility content is
 * expected. SrcIn keeps the drawable's alpha and replaces its colours with the tint.
 */
internal val MobileCheckBoxMark: @Composable AnimatedVisibilityScope.() -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.element_selector),
        contentDescription = "",
        colorFilter = ColorFilter.tint(appColors.accent.tertiary.startColor, BlendMode.SrcIn),
    )
}

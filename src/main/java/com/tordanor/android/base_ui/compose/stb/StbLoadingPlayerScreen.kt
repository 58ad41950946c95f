package com.tordanor.android.base_ui.compose.stb

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.tordanor.android.base_ui.compose.common.appColors

/** Shown while the player (or its content) is being prepared: the dark screen with a spinner. */
@Composable
fun StbLoadingPlayerScreen(modifier: Modifier = Modifier) {
    Box(modifier.fillMaxSize().background(appColors.surface.dark), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = appColors.accent.tertiary.startColor)
    }
}

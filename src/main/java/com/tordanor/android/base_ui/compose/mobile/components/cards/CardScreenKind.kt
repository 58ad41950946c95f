package com.tordanor.android.base_ui.compose.mobile.components.cards

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalConfiguration

// Card sizing reads the screen's orientation and kind as plain values.

@Composable
@ReadOnlyComposable
fun isPortrait(): Boolean = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT

@Composable
@ReadOnlyComposable
fun isTablet(): Boolean = com.tordanor.android.base_ui.compose.common.isTablet()

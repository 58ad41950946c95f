package com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent

/**
 * Lets [intercept] see a key before the focused item of this column (or grid) does; a key it
 * answers true for stops there.
 */
fun Modifier.keyRestrictModForInterceptColumn(intercept: (KeyEvent) -> Boolean): Modifier =
    onPreviewKeyEvent(intercept)

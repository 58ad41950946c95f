/*
 * Provides a composition local that falls back to a controller built by its default factory when
 * no ancestor provides one.
 */
package com.tordanor.android.base_ui.compose.mobile

import androidx.compose.runtime.compositionLocalOf

val LocalCrutchDialogController =
    compositionLocalOf { CrutchDialogController() }

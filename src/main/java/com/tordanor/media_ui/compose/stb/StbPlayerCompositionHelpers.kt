/*
 * Exposes a composition local whose default is the shared focusHelperDefault instance.
 */
package com.tordanor.media_ui.compose.stb

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

val LocalFocusHelper: ProvidableCompositionLocal<FocusHelperDefault> =
	compositionLocalOf { focusHelperDefault }

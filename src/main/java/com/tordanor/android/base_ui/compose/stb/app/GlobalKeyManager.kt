/*
 * Exposes an optional GlobalKeyManager through composition, defaulting to null.
 */
package com.tordanor.android.base_ui.compose.stb.app

import androidx.compose.runtime.compositionLocalOf

val LocalGlobalKeyManager = compositionLocalOf<GlobalKeyManager?> { null }

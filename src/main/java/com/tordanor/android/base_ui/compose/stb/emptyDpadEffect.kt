package com.tordanor.android.base_ui.compose.stb

/**
 * No-op suspend effect for places that require a D-pad effect.
 */
suspend fun emptyDpadEffect() {
    //do nothing
}

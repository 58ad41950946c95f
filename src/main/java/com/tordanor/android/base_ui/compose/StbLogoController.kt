package com.tordanor.android.base_ui.compose

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf

/** Whether the stb main frame shows the app logo; a screen turns it off while it has no content. */
class StbLogoController {
    private val _isLogoVisible = mutableStateOf(true)
    val isLogoVisible: State<Boolean> = _isLogoVisible

    fun updateLogoVisibility(isVisible: Boolean) {
        _isLogoVisible.value = isVisible
    }
}

val LocalStbLogoController = staticCompositionLocalOf { StbLogoController() }

package com.tordanor.android.base_ui.compose.mobile.components.custom_bottom_bar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import com.tordanor.android.base_ui.compose.common.runComposable

/** Whether the phone's bottom bar shows; each screen states it while it is composed. */
class BottomBarController {
    private val _isVisible = mutableStateOf(false)
    val isVisible: State<Boolean> = _isVisible

    @Composable
    fun ChangeCurrentVisibility(isVisible: Boolean) {
        SideEffect { _isVisible.value = isVisible }
    }

    /** Shows the bar again once a screen that hid it has left. */
    fun show() {
        _isVisible.value = true
    }

    @JvmName("changeCurrentVisibilityIn")
    fun ChangeCurrentVisibility(isVisible: Boolean, composer: Composer, changed: Int) =
        runComposable(composer) { ChangeCurrentVisibility(isVisible) }
}

val LocalBottomBarController = compositionLocalOf { BottomBarController() }

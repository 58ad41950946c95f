package com.tordanor.android.base_ui.compose.stb

/** Whether a screen's data is still loading or is there to show. */
sealed class BaseScreenUiState {
    data object Loading : BaseScreenUiState()
    data object Content : BaseScreenUiState()
}

/*
 * Home screen states: loading, empty, or content, where Content names the MainScreenContent class.
 */
package com.tordanor.android.mainscreen_ui.presentation.common

/** What the home screen shows. */
interface MainScreenUiState

sealed class MainScreenUiStateMain : MainScreenUiState {
    object Loading : MainScreenUiStateMain()
    object Empty : MainScreenUiStateMain()
    typealias Content = MainScreenContent
}

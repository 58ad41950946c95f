package com.tordanor.android.tv_ui.presentation

import androidx.compose.runtime.State
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.tv_core.TvUseCase
import kotlinx.coroutines.flow.StateFlow

/** What a TV screen reads from and asks of its view model. */
interface TvScreen {
    val useCase: TvUseCase
    val uiState: State<TvListUiState>
    val gridUiState: State<TvMainUiState>
    val dialogState: State<TvChannelDialog?>
    val mediaObjectStateFlow: StateFlow<TordanorMediaObject?>

    /** Loads the categories (once). */
    fun start()

    fun onAction(action: TvMainAction)

    /** Quick channel switch: looks up the typed number; the answer reaches the QCS controller through the update bus. */
    fun searchChannel(number: String)
}

package com.tordanor.android.epg_ui.presentation

import androidx.compose.runtime.State
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.epg_core.EpgUseCase
import kotlinx.coroutines.flow.StateFlow

/** What a guide screen reads from and asks of its view model. */
interface EpgScreen {
    val useCase: EpgUseCase
    val uiState: State<EpgUiState>
    val refusalState: State<EpgRefusal?>
    val mediaObjectStateFlow: StateFlow<TordanorMediaObject?>

    /** The programme dialog's clock (epoch millis). */
    val timeFlow: StateFlow<Long>

    /** Loads the guide (once). */
    fun start()

    fun onAction(action: Action)

    /** Quick channel switch: looks up the typed number; the answer reaches the QCS controller through the update bus. */
    fun searchChannel(number: String)

    fun dismissRefusal()

    /** Whether playing from the guide was refused by the channel's PIN lock. */
    fun isPinRequested(): Boolean
}

package com.tordanor.android.catchup_ui.presentation

import androidx.compose.runtime.State
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.catchup_core.CatchupUseCase
import com.tordanor.android.catchup_ui.presentation.common.CatchupRefusal
import com.tordanor.android.catchup_ui.presentation.common.CatchupUiState
import kotlinx.coroutines.flow.StateFlow

/** What a catch-up screen reads from and asks of its view model. */
interface CatchupScreen {
    val useCase: CatchupUseCase
    val uiState: State<CatchupUiState>
    val refusalState: State<CatchupRefusal?>
    val mediaObjectStateFlow: StateFlow<TordanorMediaObject?>

    /** Loads the categories (once). */
    fun start()

    fun onAction(action: Action)

    fun dismissRefusal()
}

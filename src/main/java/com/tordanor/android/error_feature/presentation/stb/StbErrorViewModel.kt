/*
 * Exposes the error screen's state from ErrorUseCase events: onCreateLogic starts collecting the
 * use case's event flow, then sends InitialAction, and each ErrorStartEvent replaces uiState;
 * screen actions pass straight to the use case.
 */
package com.tordanor.android.error_feature.presentation.stb

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import com.tordanor.android.error_core.ErrorUseCase
import com.tordanor.android.error_core.entity.ErrorAction
import com.tordanor.android.error_core.entity.ErrorEvent
import com.tordanor.android.error_core.entity.ErrorUiModel
import com.tordanor.android.error_core.entity.generateErrorUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

open class StbErrorViewModel(
    val useCase: ErrorUseCase,
) : StbBaseViewModel() {

    /**
     * Shows LoadingError until the first ErrorStartEvent arrives.
     */
    private val _uiState = mutableStateOf<ErrorUiModel>(ErrorUiModel.LoadingError)
    val uiState: State<ErrorUiModel> = _uiState

    fun onAction(action: Action) = useCase.onAction(action)

    override fun onCreateLogic() {
        viewModelScope.launch(Dispatchers.IO) {
            // collectLatest drops unfinished handling of an event when a newer one comes; events
            // other than ErrorStartEvent leave the state unchanged.
            useCase.eventFlow.collectLatest { event ->
                when (event) {
                    is ErrorEvent.ErrorStartEvent -> {
                        _uiState.value = generateErrorUiModel(event.requestStatus, event.errorModel)
                    }

                    else -> {
                    }
                }
            }
        }
        onAction(ErrorAction.InitialAction)
    }
}

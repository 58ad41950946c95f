package com.tordanor.android.error_core

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SystemProvider
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.error_core.entity.ErrorAction
import com.tordanor.android.error_core.entity.ErrorEvent
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * The error screen's logic: keeps the failed request the main frame opened the screen for, shows
 * it on InitialAction (nothing before one is handed over), and on RetryAction goes back to the failed screen (which loads again) when
 * the network is up.
 */
class ErrorUseCase(
    private val masterBrain: MasterBrain,
    private val systemProvider: SystemProvider,
) : BaseUseCase {

    private val scope = DefaultDomainScope()

    /** The last error stays for a screen that starts collecting after it was sent. */
    private val _eventFlow = MutableSharedFlow<ErrorEvent>(replay = 1, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val eventFlow: SharedFlow<ErrorEvent> = _eventFlow

    private var errorModel: DataResult<Any?>? = null

    init {
        masterBrain.registerUseCase(this)
    }

    override fun onAction(action: Action) {
        when (action) {
            is ErrorAction.ShowErrorAction -> errorModel = action.errorModel
            ErrorAction.InitialAction -> errorModel?.let { showError(it.requestStatus) }
            ErrorAction.RetryAction -> if (systemProvider.isNetworkAvailable) {
                masterBrain.onAction(BrainAction.BackAction)
            } else {
                showError(RequestStatus.ERROR(internalError = InternalErrorResult.NETWORK_EXCEPTION))
            }
        }
    }

    override suspend fun onBrainEvent(event: Event) {
        when (event) {
            is BrainEvent.PreNavigationSetupEvent -> (event.action as? ErrorAction.ShowErrorAction)?.let { onAction(it) }
            BrainEvent.ClearEvent -> errorModel = null
            else -> {}
        }
    }

    private fun showError(requestStatus: RequestStatus) {
        val failed = errorModel
        scope.launch { _eventFlow.emit(ErrorEvent.ErrorStartEvent(requestStatus, failed)) }
    }
}

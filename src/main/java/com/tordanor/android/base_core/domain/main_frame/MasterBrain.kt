package com.tordanor.android.base_core.domain.main_frame

import com.tordanor.android.base_core.domain.BaseUseCase
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * The hub between the feature use cases and the main frame: features send BrainActions up
 * (actionFlow, read by the main frame), the main frame sends BrainEvents down to every registered
 * use case.
 */
class MasterBrain {
    private val _actionFlow = MutableSharedFlow<BrainAction>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val actionFlow: SharedFlow<BrainAction> = _actionFlow

    private val useCases = CopyOnWriteArrayList<BaseUseCase>()

    fun onAction(action: BrainAction) {
        _actionFlow.tryEmit(action)
    }

    fun registerUseCase(useCase: BaseUseCase) {
        if (!useCases.contains(useCase)) useCases.add(useCase)
    }

    fun unregisterUseCase(useCase: BaseUseCase) {
        useCases.remove(useCase)
    }

    suspend fun sendEvent(event: BrainEvent) {
        for (useCase in useCases) useCase.onBrainEvent(event)
    }
}

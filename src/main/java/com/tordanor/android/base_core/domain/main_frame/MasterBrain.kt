package com.tordanor.android.base_core.domain.main_frame

import com.tordanor.android.base_core.domain.BaseUseCase
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.runBlocking

/**
 * The hub between the feature use cases and the main frame: features send BrainActions up
 * (actionFlow, read by the main frame), the main frame sends BrainEvents down to every registered
 * use case.
 */
class MasterBrain {
    private val _actionFlow = MutableSharedFlow<BrainAction>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val actionFlow: SharedFlow<BrainAction> = _actionFlow

    private val useCases = CopyOnWriteArrayList<BaseUseCase>()

    /** The latest navigation's setup, until a log out. */
    @Volatile private var lastSetup: BrainEvent.PreNavigationSetupEvent? = null

    fun onAction(action: BrainAction) {
        _actionFlow.tryEmit(action)
    }

    /**
     * A use case that its screen's view model makes (partner products, live events) registers after
     * the navigation that opens the screen: it still gets that navigation's setup, before the view
     * model's first action.
     */
    fun registerUseCase(useCase: BaseUseCase) {
        if (useCases.addIfAbsent(useCase)) lastSetup?.let { runBlocking { useCase.onBrainEvent(it) } }
    }

    fun unregisterUseCase(useCase: BaseUseCase) {
        useCases.remove(useCase)
    }

    suspend fun sendEvent(event: BrainEvent) {
        if (event is BrainEvent.PreNavigationSetupEvent) lastSetup = event
        if (event is BrainEvent.ClearEvent) lastSetup = null
        for (useCase in useCases) useCase.onBrainEvent(event)
    }
}

package com.tordanor.android.mainscreen_core

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.SystemProvider
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.paging.row_paging.RowsPagingSource
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** The home screen: loads its rows and opens what is picked on it. */
class MainScreenUseCase(
    private val repository: MainScreenRepository,
    val systemProvider: SystemProvider,
    private val masterBrain: MasterBrain,
) : BaseUseCase {

    private val scope = DefaultDomainScope()
    private val mutex = Mutex()

    var model: MainScreenModel = MainScreenModel()
        private set

    /** The latest model is replayed so a screen that starts collecting late still draws it. */
    private val _eventFlow = MutableSharedFlow<MainScreenModelValue>(replay = 1, extraBufferCapacity = 8, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val eventFlow: SharedFlow<MainScreenModelValue> = _eventFlow

    init {
        masterBrain.registerUseCase(this)
    }

    override fun onAction(action: Action) {
        scope.launch { handleAction(action) }
    }

    suspend fun handleAction(action: Action) = mutex.withLock {
        when (action) {
            is BrainAction -> masterBrain.onAction(action)
            is MainScreenAction.InitialAction -> loadRows()
            is MainScreenAction.SelectAction -> select(action)
        }
    }

    override suspend fun onBrainEvent(event: Event) {
        // A home opened after it shows loading, not the rows replayed from before, until its rows are read.
        if (event == BrainEvent.ClearEvent) mutex.withLock { model = MainScreenModel(); _eventFlow.resetReplayCache() }
        // Rows already shown are read again from the refreshed content.
        if (event == BrainEvent.ContentUpdatedEvent) mutex.withLock { if (model.source != null) loadRows() }
    }

    private suspend fun loadRows() {
        // One event for a start, with the rows as the server orders them: view models apply each
        // event in its own coroutine, so an earlier Loading event could land after the rows.
        val result = repository.getMainScreenRows()
        if (result.requestStatus != RequestStatus.SUCCESS) masterBrain.onAction(BrainAction.ErrorAction(result))
        val rows = result.data ?: emptyList()
        model = model.copy(source = RowsPagingSource(rows.map { it to repository.getRowSource(it) }))
        emit(MainScreenEvent.StartEvent)
    }

    private suspend fun select(action: MainScreenAction.SelectAction) {
        model = model.copy(type = action.type, subSelected = action.entity)
        emit(MainScreenEvent.UpdateModel)
        masterBrain.onAction(BrainAction.NavigateAction(NavigationItems.HOME, null, action.to, action.action))
    }

    private suspend fun emit(event: Event) {
        _eventFlow.emit(MainScreenModelValue(model, event))
    }
}

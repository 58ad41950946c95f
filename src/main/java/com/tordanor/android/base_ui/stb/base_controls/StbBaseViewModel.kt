package com.tordanor.android.base_ui.stb.base_controls

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_ui.compose.UiUpdater
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A set-top box screen's view model. The screen adds it as an observer of its lifecycle; when
 * that lifecycle is created the model starts its logic (collects its use case, sends its first
 * action). Item refreshes it receives go to the update bus of the screen that shows it.
 */
abstract class StbBaseViewModel : ViewModel(), DefaultLifecycleObserver {
    /** Set by a model whose logic runs once however often the screen is created. */
    var isAlreadyCreateLogicDone: Boolean = false

    /** The shown screen's update bus; null while no screen holds the model. */
    var uiUpdater: UiUpdater? = null

    abstract fun onCreateLogic()

    suspend fun postUpdateEvent(event: Event) {
        uiUpdater?.postEvent(event)
    }

    override fun onCreate(owner: LifecycleOwner) {
        // Screens add their model while composing: the logic starts once that composition is
        // applied, so the state the model made there is visible to the threads that write it.
        viewModelScope.launch(Dispatchers.Main) { onCreateLogic() }
    }
}

package com.tordanor.android.base_ui.mobile.base_controls

import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.Composable
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_ui.compose.UiUpdater

/**
 * A phone or tablet screen's view model. The screen adds it as an observer of its lifecycle; when
 * that lifecycle is created the model starts its logic (collects its use case, sends its first
 * action). Item refreshes it receives go to the update bus of the screen that shows it.
 */
abstract class MobileBaseViewModel : ViewModel(), DefaultLifecycleObserver {
    /** Set by a model whose logic runs once however often the screen is created. */
    var isAlreadyCreateLogicDone: Boolean = false

    /** The shown screen's update bus; null while no screen holds the model. */
    var uiUpdater: UiUpdater? = null

    abstract fun onCreateLogic()

    suspend fun postUpdateEvent(event: Event) {
        uiUpdater?.postEvent(event)
    }

    override fun onCreate(owner: LifecycleOwner) {
        onCreateLogic()
    }
}

/** The screen's model starts its logic with the screen's lifecycle (and lets go of it with the screen). */
@Composable
fun FollowLifecycle(viewModel: DefaultLifecycleObserver) {
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    DisposableEffect(lifecycle, viewModel) {
        lifecycle.addObserver(viewModel)
        onDispose { lifecycle.removeObserver(viewModel) }
    }
}

package com.tordanor.android.ui_stb.mainframe

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.MainFrameDomainModel
import com.tordanor.android.base_core.domain.main_frame.MainFrameStateConfig
import com.tordanor.android.base_ui.presenter.di.MainFramePresenter
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The set-top box main frame's model: the screen to show (from the main frame use case), the
 * menu's clicks, and the session kept alive on key presses. A refused renewal (no session yet)
 * turns the frame to the login. The fingerprint observer comes with it from the graph; no screen
 * of the frame reads it.
 */
class StbMainFrameViewModel(
    private val presenter: MainFramePresenter,
    private val fingerPrintObserver: Any?,
) : ViewModel() {

    val uiModel: StateFlow<MainFrameDomainModel> = presenter.useCase.modelFlow

    /** While true the frame's key gate consumes every key (a session renewal is running). */
    val isUiBlocked: MutableState<Boolean> = mutableStateOf(false)

    private val isRefreshing = AtomicBoolean(false)

    init {
        refreshSessionIfNeed(true)
    }

    fun onAction(action: Action) = presenter.useCase.onAction(action)

    fun closeAnnouncement() = presenter.useCase.closeAnnouncement()

    /** A menu item: its section replaces the shown one, with nothing to go back to. */
    fun onMenuClick(item: NavigationItems) {
        val current = uiModel.value.currentScreen
        if (current == item) return
        onAction(BrainAction.NavigateAction(current, null, item, null, isClearBackStack = true))
    }

    /**
     * Called by the key gate on each key. A key press starts the renewal of a stale session; keys
     * that come while it runs are consumed (true).
     */
    fun refreshSessionIfNeed(isKeyDown: Boolean): Boolean {
        if (isRefreshing.get()) return true
        if (isKeyDown && isRefreshing.compareAndSet(false, true)) {
            isUiBlocked.value = true
            viewModelScope.launch {
                try {
                    presenter.useCase.refreshSessionIfNeed()
                } finally {
                    isRefreshing.set(false)
                    isUiBlocked.value = false
                }
            }
        }
        return false
    }

    /** The root graph's route for [model]: the login while no session exists or one is asked for. */
    fun routeOf(model: MainFrameDomainModel = uiModel.value): String = when {
        model.domainState.stateConfig is MainFrameStateConfig.ReLogin -> NavigationItems.LOGIN.name
        model.domainState.stateConfig is MainFrameStateConfig.Error -> ERROR_ROUTE
        !AppConfigProvider.config.isSessionValid() -> NavigationItems.LOGIN.name
        else -> model.currentScreen.name
    }

    /** Back on the login or the home screen asks to leave the app; elsewhere it goes back. */
    fun isAtRoot(): Boolean = routeOf().let { it == NavigationItems.LOGIN.name || it == NavigationItems.HOME.name }

    companion object {
        const val ERROR_ROUTE = "ERROR"
    }
}

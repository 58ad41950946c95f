package com.tordanor.android.ui_mobile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.MainFrameDomainModel
import com.tordanor.android.base_core.domain.main_frame.MainFrameStateConfig
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.CustomTopBarParams
import com.tordanor.android.base_ui.presenter.di.MainFramePresenter
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The phone main frame's model: the screen to show (from the main frame use case), the top bar's
 * tabs for it, and the frame's actions. On start without a session the frame turns to the login;
 * with one, a stale session is renewed (a refused renewal asks for the login again).
 */
class MobileMainFrameViewModel(private val presenter: MainFramePresenter) : ViewModel() {

    val uiModel: StateFlow<MainFrameDomainModel> = presenter.useCase.modelFlow

    /** The top bar's tabs: the section pair the shown screen belongs to, with that screen selected (the login's, without a session). */
    val topBarParams: StateFlow<CustomTopBarParams?> = uiModel
        .map {
            val shown = if (routeOf(it) == it.currentScreen.name) it.currentScreen else NavigationItems.LOGIN
            CustomTopBarParams(sectionTabs(shown).toPersistentList(), shown)
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    init {
        viewModelScope.launch {
            // No session: the frame waits for the login. The use case hears the master brain
            // only once it collects it, so the request is repeated until the model holds it.
            while (uiModel.value.domainState.stateConfig == null && !AppConfigProvider.config.isSessionValid()) {
                onAction(BrainAction.ErrorAction(DataResult.error(internal = InternalErrorResult.NO_SESSION)))
                delay(100)
            }
        }
    }

    /** The app came to the front: a stale session is renewed (the box renews it on a key). */
    fun refreshSessionIfNeed() {
        if (AppConfigProvider.config.isSessionValid()) viewModelScope.launch { presenter.useCase.refreshSessionIfNeed() }
    }

    fun onAction(action: Action) = presenter.useCase.onAction(action)

    fun closeAnnouncement() = presenter.useCase.closeAnnouncement()

    /** The root graph's route for [model]: the login while no session exists or one is asked for. */
    fun routeOf(model: MainFrameDomainModel = uiModel.value): String = when {
        model.domainState.stateConfig is MainFrameStateConfig.ReLogin -> NavigationItems.LOGIN.name
        model.domainState.stateConfig is MainFrameStateConfig.Error -> ERROR_ROUTE
        !AppConfigProvider.config.isSessionValid() -> NavigationItems.LOGIN.name
        else -> model.currentScreen.name
    }

    /** Back on the login or the home screen leaves the app (after the exit popup); elsewhere it goes back. */
    fun isAtRoot(): Boolean = routeOf().let { it == NavigationItems.LOGIN.name || it == NavigationItems.HOME.name }

    private fun sectionTabs(screen: NavigationItems): List<NavigationItems> {
        val config = AppConfigProvider.config
        return when (screen) {
            NavigationItems.MOVIE_MAIN, NavigationItems.TV_SHOW -> listOfNotNull(
                NavigationItems.MOVIE_MAIN.takeIf { config.isMoviesEnable },
                NavigationItems.TV_SHOW.takeIf { config.isTvShowEnable },
            )
            NavigationItems.TV_MAIN_SCREEN, NavigationItems.LIVE_EVENTS_MAIN -> listOfNotNull(
                NavigationItems.TV_MAIN_SCREEN.takeIf { config.isTvEnable },
                NavigationItems.LIVE_EVENTS_MAIN.takeIf { config.isLiveEventsEnable },
            )
            else -> emptyList()
        }
    }

    companion object {
        const val ERROR_ROUTE = "ERROR"
    }
}

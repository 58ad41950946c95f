package com.tordanor.android.base_core.domain.main_frame

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.maintenance.MaintenanceRepository
import com.tordanor.android.base_core.domain.tv_core.TVRepository
import com.tordanor.android.base_core.qa.QAUtils
import java.util.Locale
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The main frame's logic: it reads the features' BrainActions from the master brain, keeps the
 * frame model (current screen, pending re-login or error), tells the features about navigation
 * and clearing, keeps the session alive and refreshes stale cached content.
 */
class MainFrameUseCase(
    private val mainFrameRepository: MainFrameRepository,
    private val maintenanceRepository: MaintenanceRepository,
    private val appRepository: TVRepository,
    private val masterBrain: MasterBrain,
) : BaseUseCase {

    private val scope = DefaultDomainScope()

    private val _modelFlow = MutableStateFlow(MainFrameDomainModel(idleState()))
    val modelFlow: StateFlow<MainFrameDomainModel> = _modelFlow

    private var serverEvents: Job? = null

    /** From the login's end to the log out. */
    @Volatile private var isLoginDone = false

    private val backStack = ArrayDeque<com.tordanor.android.base_core.domain.NavigationItems>()

    init {
        masterBrain.registerUseCase(this)
        // Subscribed before init returns, so no action sent right after is missed.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            masterBrain.actionFlow.collect { handleBrainAction(it) }
        }
    }

    override fun onAction(action: Action) {
        if (action is BrainAction) masterBrain.onAction(action)
    }

    override suspend fun onBrainEvent(event: Event) {
        if (event is BrainEvent.ClearEvent) {
            // The stored channels and lists hold the last subscriber's (or profile's) paid and favourite state.
            maintenanceRepository.clearRepositoryCache()
            // A profile switch keeps the session, and with it the server's pushes, and fetches its content
            // at once; a log out ends both, and the next login fetches it (as it does after the profile it
            // activates: one run, not two at once).
            if (!AppConfigProvider.config.isSessionValid()) {
                isLoginDone = false
                serverEvents?.cancel()
            } else if (isLoginDone) scope.launch { runMaintenance() }
            // Either locks again what the PIN unlocked.
            PinCodeLockedUtils.clear()
            backStack.clear()
            _modelFlow.value = MainFrameDomainModel(idleState())
        }
    }

    private suspend fun handleBrainAction(action: BrainAction) {
        val model = _modelFlow.value
        when (action) {
            is BrainAction.NavigateAction -> {
                masterBrain.sendEvent(BrainEvent.PreNavigationClearingEvent)
                masterBrain.sendEvent(BrainEvent.PreNavigationSetupEvent(action.args))
                if (action.isClearBackStack) backStack.clear() else backStack.addLast(model.currentScreen)
                _modelFlow.update { it.copy(currentScreen = action.forceToScreen ?: action.toScreen) }
            }

            BrainAction.BackAction -> {
                // Back from the error screen (its retry) closes the error: the content is asked for again
                // (a failed sync first), and the failed screen shows it.
                if (model.domainState.stateConfig is MainFrameStateConfig.Error) {
                    clearStateConfig()
                    scope.launch { runMaintenance(); masterBrain.sendEvent(BrainEvent.ContentUpdatedEvent) }
                    return
                }
                // A section opened from the menu has nothing behind it but the home.
                val previous = backStack.removeLastOrNull() ?: NavigationItems.HOME.takeIf { it != model.currentScreen } ?: return
                _modelFlow.value = model.copy(currentScreen = previous)
            }

            is BrainAction.ErrorAction -> {
                val error = action.errorModel.requestStatus as? RequestStatus.ERROR ?: return
                val config = if (error.internalError == InternalErrorResult.NO_SESSION) {
                    MainFrameStateConfig.ReLogin
                } else {
                    MainFrameStateConfig.Error(action.errorModel)
                }
                _modelFlow.value = model.copy(domainState = model.domainState.copy(stateConfig = config))
            }

            BrainAction.LoginDoneAction, BrainAction.ReLoginFinishedAction -> {
                isLoginDone = true
                // A login after a log out leaves the login screen for the home.
                val screen = if (model.currentScreen == NavigationItems.LOGIN) NavigationItems.HOME else model.currentScreen
                _modelFlow.value = model.copy(currentScreen = screen, domainState = model.domainState.copy(stateConfig = null))
                // A new session starts with its own content: the store may hold another account's (a start
                // has no log out before it).
                maintenanceRepository.clearRepositoryCache()
                // Nor does it keep what the last one unlocked with the PIN.
                PinCodeLockedUtils.clear()
                scope.launch {
                    runMaintenance()
                    if (action == BrainAction.LoginDoneAction) autoPlayLastChannel()
                }
                scope.launch { loadAnnouncement() }
                // The server's pushes reach the features for as long as the session lasts.
                serverEvents?.cancel()
                serverEvents = scope.launch { mainFrameRepository.serverEvents().collect { masterBrain.sendEvent(BrainEvent.SseEvent(it)) } }
            }

            is BrainAction.LocaleChangeAction -> {
                // The interface language picked at login or in settings; the frames' localizer follows it.
                AppConfigProvider.config.selectedLanguageLocale = Locale(action.language)
                mainFrameRepository.saveAppLanguage(action.language)
            }

            BrainAction.NavBarOrientationAction -> _modelFlow.value = model.copy(isVerticalNavBar = AppConfigProvider.config.isVerticalNavBar)

            else -> {}
        }
    }

    /**
     * On the box, with the auto-play setting on, a session opens the TV on the channel watched last (the
     * first one before any); the TV's own gates refuse a locked or paid one.
     */
    private suspend fun autoPlayLastChannel() {
        val config = AppConfigProvider.config
        if (!config.systemProvider.isDeviceTVBox || !mainFrameRepository.isAutoPlayLastChannelActive()) return
        // Picked from the channels as read after the sync (which drops the list kept in memory).
        appRepository.getTvChannels(SourceDataType.DefaultType, false)
        val channel = appRepository.getLatestChannelItem(null, null) ?: return
        // Not after a log out meanwhile, nor for an account without TV, nor once the user has left the home.
        if (!config.isSessionValid() || !config.isTvEnable || _modelFlow.value.currentScreen != NavigationItems.HOME) return
        masterBrain.onAction(BrainAction.NavigateAction(NavigationItems.HOME, null, NavigationItems.TV_MAIN_SCREEN, CommonAction.SelectAction(SourceDataType.DefaultType, channel)))
    }

    /** Closes the shown error (the user dismissed it). */
    fun clearStateConfig() {
        _modelFlow.value = _modelFlow.value.copy(domainState = idleState())
    }

    /**
     * With no session the frame waits for a login (ReLogin), so the login's end changes the model,
     * and the frames, which follow its changes, leave the login screen.
     */
    private fun idleState() = MainFrameDomainState(MainFrameStateConfig.ReLogin.takeIf { !AppConfigProvider.config.isSessionValid() })

    private suspend fun loadAnnouncement() {
        val message = mainFrameRepository.getAnnouncement().data ?: return
        _modelFlow.update { it.copy(announcement = message) }
    }

    /** The user closed the announcement. */
    fun closeAnnouncement() = _modelFlow.update { it.copy(announcement = null) }

    /**
     * Renews an expired session. Returns true when a refresh was needed; a refused refresh asks
     * for a new login.
     */
    suspend fun refreshSessionIfNeed(): Boolean {
        if (!mainFrameRepository.isSessionExpired()) return false
        val result = mainFrameRepository.refreshSession()
        if (result.requestStatus !is RequestStatus.SUCCESS) masterBrain.onAction(BrainAction.ErrorAction(result))
        return true
    }

    /**
     * Refreshes what is older than its interval: TV, TV shows and movies every
     * CONTENT_REFRESH_INTERVAL_MS (bundles and featured rows with the TV content), stored DRM
     * licences cleaned once per DRM_CLEAN_INTERVAL_MS.
     */
    suspend fun runMaintenance(now: Long = System.currentTimeMillis()) {
        val tvDue = now - maintenanceRepository.getLastTVUpdateDbTime() >= CONTENT_REFRESH_INTERVAL_MS
        if (tvDue) {
            QAUtils.onMaintenanceAction("tv")
            // A failed sync keeps its last time, so the next run (the error's retry) syncs again.
            val synced = maintenanceRepository.updateTvContent()
            if (synced.requestStatus !is RequestStatus.SUCCESS) return masterBrain.onAction(BrainAction.ErrorAction(synced))
            maintenanceRepository.updateBundles()
            maintenanceRepository.updateFeatureCarousels()
            appRepository.clearCache()
        }
        if (now - maintenanceRepository.getLastTvshowUpdateDbTime() >= CONTENT_REFRESH_INTERVAL_MS) {
            QAUtils.onMaintenanceAction("tvshow")
            maintenanceRepository.updateTvshowContent()
        }
        if (now - maintenanceRepository.getLastMoviesUpdateDbTime() >= CONTENT_REFRESH_INTERVAL_MS) {
            QAUtils.onMaintenanceAction("movies")
            maintenanceRepository.updateMoviesContent()
        }
        // Told after the movies' and shows' maintenance that is due (after a log out, their caches hold the last
        // session's flags).
        if (tvDue) masterBrain.sendEvent(BrainEvent.ContentUpdatedEvent)
        val lastDrmClear = maintenanceRepository.getLastDrmLicensesClearTime() ?: 0L
        if (now - lastDrmClear >= DRM_CLEAN_INTERVAL_MS) {
            QAUtils.onMaintenanceAction("drm")
            maintenanceRepository.clearOldDrmLicensesKeyId()
        }
    }

    companion object {
        const val CONTENT_REFRESH_INTERVAL_MS = 6 * 60 * 60 * 1000L
        const val DRM_CLEAN_INTERVAL_MS = 24 * 60 * 60 * 1000L
    }
}

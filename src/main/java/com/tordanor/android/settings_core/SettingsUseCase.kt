package com.tordanor.android.settings_core

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.AuthData
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.NotificationEngine
import com.tordanor.android.base_core.domain.NotificationType
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SystemProvider
import com.tordanor.android.base_core.domain.account.ChangePasswordDto
import com.tordanor.android.base_core.domain.account.ChangeUsernameDto
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.settings_core.entity.ProfilesDataDTO
import com.tordanor.android.settings_core.entity.SettingEvent
import com.tordanor.android.settings_core.entity.SettingsAction
import com.tordanor.android.settings_core.entity.SettingsModelValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import com.tordanor.android.settings_core.onAction as handleAction

/**
 * The settings feature: holds the open screen in [model], runs the settings actions against the
 * repository (stored preferences and the account API) and reports the results on [eventFlow]
 * (every event, with the model) and [stateFlow] (the last applied state's event).
 */
class SettingsUseCase(
    val repository: SettingsRepository,
    val systemProvider: SystemProvider,
    val masterBrain: MasterBrain,
) : BaseUseCase {

    val model = SettingsModel()

    private val scope: CoroutineScope = DefaultDomainScope()

    // Actions run one after another, in the order they were sent.
    private val actions = Channel<Action>(Channel.UNLIMITED)

    internal val _eventFlow = MutableSharedFlow<SettingsModelValue>(extraBufferCapacity = 64)
    val eventFlow: SharedFlow<SettingsModelValue> = _eventFlow

    private val _stateFlow = MutableStateFlow<Event?>(null)
    val stateFlow: StateFlow<Event?> = _stateFlow

    internal val _qrCameraState = MutableStateFlow<SettingsModel.QrCameraState>(SettingsModel.QrCameraState.Idle)
    val qrCameraState: StateFlow<SettingsModel.QrCameraState> = _qrCameraState

    internal val _qrDetected = MutableSharedFlow<String>(replay = 1)
    val qrDetected: SharedFlow<String> = _qrDetected

    init {
        masterBrain.registerUseCase(this)
        scope.launch {
            for (action in actions) handleAction(action)
        }
    }

    override fun onAction(action: Action) {
        actions.trySend(action)
    }

    override suspend fun onBrainEvent(event: Event) {
        // Log-out or a profile change drops what the settings screens remember.
        if (event is BrainEvent.ClearEvent) {
            model.setState(SettingsDomainState.MainScreen)
            model.setPreviousSettingsState(SettingsDomainState.MainScreen)
            model.profiles = emptyList()
            model.selectedProfile = null
            model.setActiveProfile(null)
        }
    }

    /** Sends an event, with the model, to the screens. */
    suspend fun refreshEvent(event: Event) {
        emitRefreshEvent(event)
    }

    /** The settings screens open on the main screen, with fresh account data, terms and profiles. */
    suspend fun formStartEvent() {
        model.setState(SettingsDomainState.MainScreen)
        model.setPreviousSettingsState(SettingsDomainState.MainScreen)
        model.selectedProfile = null
        val event = SettingEvent.StartEvent(
            settingsDataDTO = repository.getStoredSettingsData(),
            toa = loadToa(),
            profilesDataDTO = loadProfiles(),
        )
        _stateFlow.value = event
        // A screen sends InitialAction right after it starts collecting, from another thread: give
        // its collector a moment to attach so the start event is not lost.
        withTimeoutOrNull(START_SUBSCRIBER_WAIT_MS) { _eventFlow.subscriptionCount.first { it > 0 } }
        refreshEvent(event)
    }

    /** Loads what [state] shows (profiles for the profile screens, the terms for about/terms) and reports it. */
    suspend fun applyState(state: SettingsDomainState) {
        val profiles = if (state is SettingsDomainState.ProfileScreen &&
            state.internalProfileStates == InternalProfileStates.MainProfile
        ) {
            loadProfiles()
        } else {
            profilesData()
        }
        val needsToa = state == SettingsDomainState.TOA ||
            (state is SettingsDomainState.About && state.internalAboutState == InternalAboutState.Toa)
        val event = SettingEvent.StateChangeEvent(
            settingsDataDTO = repository.getStoredSettingsData(),
            profilesDataDTO = profiles,
            toa = if (needsToa) loadToa() else null,
        )
        _stateFlow.value = event
        refreshEvent(event)
    }

    /** Signs out on the server, forgets the stored login and sends the app to the login screen. */
    suspend fun logOutProcess() {
        repository.logout()
        repository.clearLoginData()
        AppConfigProvider.config.authData = AuthData()
        model.setState(SettingsDomainState.MainScreen)
        model.setPreviousSettingsState(SettingsDomainState.MainScreen)
        masterBrain.sendEvent(BrainEvent.ClearEvent)
        masterBrain.onAction(
            BrainAction.NavigateAction(
                fromScreen = null,
                forceToScreen = NavigationItems.LOGIN,
                toScreen = NavigationItems.LOGIN,
                args = null,
                isClearBackStack = true,
            )
        )
    }

    suspend fun createProfile(profileName: String) {
        notifyOnSuccess(repository.createProfile(profileName), NotificationType.PROFILE_ADDED)
        // The screens go back to the profile list, and Back from there leaves it.
        model.setState(SettingsDomainState.ProfileScreen())
        refreshEvent(SettingEvent.ProfileChangesEvent(loadProfiles()))
    }

    suspend fun updateProfile(oldProfile: Profile, newProfile: Profile) {
        repository.updateProfile(oldProfile, newProfile)
        model.selectedProfile = null
        model.setState(SettingsDomainState.ProfileScreen())
        refreshEvent(SettingEvent.ProfileChangesEvent(loadProfiles()))
    }

    suspend fun deleteProfile(profileId: String) {
        notifyOnSuccess(repository.deleteProfile(profileId), NotificationType.PROFILE_DELETED)
        model.selectedProfile = null
        model.setState(SettingsDomainState.ProfileScreen())
        refreshEvent(SettingEvent.ProfileChangesEvent(loadProfiles()))
    }

    /** Switches the account to [profile]; on success the app's data is dropped and it opens [navigationItems]. */
    suspend fun activateProfile(profile: Profile, navigationItems: NavigationItems?) {
        val result = repository.activateProfile(profile.id)
        if (result.requestStatus is RequestStatus.SUCCESS) {
            model.setActiveProfile(profile)
            repository.saveDefaultProfileId(profile.id)
            NotificationEngine.notify(NotificationType.PROFILE_SET_ACTIVE)
            AppConfigProvider.config.authData = AppConfigProvider.config.authData.copy(profileId = profile.id)
            refreshEvent(SettingEvent.ProfileChangesEvent(loadProfiles()))
            masterBrain.sendEvent(BrainEvent.ClearEvent)
            if (navigationItems != null) {
                masterBrain.onAction(
                    BrainAction.NavigateAction(
                        fromScreen = null,
                        forceToScreen = null,
                        toScreen = navigationItems,
                        args = null,
                        isClearBackStack = true,
                    )
                )
            }
        } else {
            refreshEvent(SettingEvent.ProfileChangesEvent(loadProfiles()))
        }
    }

    suspend fun changeUsername(dto: ChangeUsernameDto) {
        val result = repository.changeUsername(dto)
        val error = errorOf(result)
        if (error == null) repository.saveChangedUsername(dto.newUsername)
        notifyOnSuccess(result, NotificationType.USERNAME_CHANGED)
        // The screens go back to the account page, and Back from there leaves it; a refusal keeps the
        // phone's form, which shows it (the stb's account page shows it either way).
        if (error == null || AppConfigProvider.config.isTvBox()) model.setState(SettingsDomainState.AccountInfoScreen())
        refreshEvent(
            SettingEvent.UsernameChangedEvent(
                SettingsAction.OnChangeUsername(dto) to error,
                repository.getStoredSettingsData(),
            )
        )
    }

    suspend fun changePassword(dto: ChangePasswordDto) {
        val result = repository.changePassword(dto)
        notifyOnSuccess(result, NotificationType.PASSWORD_CHANGED)
        val error = errorOf(result)
        if (error == null || AppConfigProvider.config.isTvBox()) model.setState(SettingsDomainState.AccountInfoScreen())
        refreshEvent(
            SettingEvent.PasswordChangedEvent(
                SettingsAction.OnChangePassword(dto) to error,
                repository.getStoredSettingsData(),
            )
        )
    }

    /** Signs the device that shows [qrCode] in with this account. */
    suspend fun loginByQrCode(qrCode: String) {
        val result = repository.loginByQrCode(qrCode)
        val error = errorOf(result)
        refreshEvent(
            if (result.requestStatus is RequestStatus.SUCCESS) SettingEvent.LoginByQRCodeSucceed
            else SettingEvent.LoginByQRCodeFailed(error)
        )
    }

    /** The confirmation toast of a change the server made. */
    private fun notifyOnSuccess(result: DataResult<*>, type: NotificationType) {
        if (result.requestStatus is RequestStatus.SUCCESS) NotificationEngine.notify(type)
    }

    private fun errorOf(result: DataResult<*>): InternalErrorResult? =
        when (val status = result.requestStatus) {
            is RequestStatus.SUCCESS -> null
            is RequestStatus.ERROR -> status.internalError ?: InternalErrorResult.UNKNOWN
        }

    private suspend fun loadProfiles(): ProfilesDataDTO {
        val result = repository.getProfiles()
        if (result.requestStatus is RequestStatus.SUCCESS) {
            model.profiles = result.data.orEmpty()
        }
        return profilesData()
    }

    private fun profilesData(): ProfilesDataDTO = ProfilesDataDTO(
        profiles = model.profiles,
        defaultProfileId = model.getActiveProfile()?.id ?: repository.getDefaultProfileId(),
        editProfile = model.selectedProfile,
    )

    private suspend fun loadToa(): String? = repository.getToA().data

    private companion object {
        const val START_SUBSCRIBER_WAIT_MS = 2_000L
    }
}

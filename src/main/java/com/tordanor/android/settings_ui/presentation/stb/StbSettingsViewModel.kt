/*
 * Turns the settings use case's event stream into a Compose UI state for the set-top-box settings
 * screens. onCreateLogic starts one collector on the IO dispatcher. Each event records the use
 * case's domain state as the previous one, and each handled event rebuilds currentUiModel and
 * launches handleUpdateEvent. handleUpdateEvent runs under singleMutex, maps that model through
 * generateUiState, and publishes the result to uiState only when it differs. generateUiState
 * combines the new domain state with the previous one so a screen's main page knows which sub-page
 * was shown before, and user input goes back to the use case through onAction.
 */
package com.tordanor.android.settings_ui.presentation.stb

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import com.tordanor.android.settings_core.InternalAboutState
import com.tordanor.android.settings_core.InternalAccountState
import com.tordanor.android.settings_core.InternalGlobalStates
import com.tordanor.android.settings_core.InternalProfileStates
import com.tordanor.android.settings_core.InternalSubtitlesState
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_core.SettingsUseCase
import com.tordanor.android.settings_core.connectionEngine
import com.tordanor.android.settings_core.entity.SettingEvent
import com.tordanor.android.settings_core.entity.SettingsAction
import com.tordanor.android.settings_ui.presentation.stb.compose.StbSettingsUiModel
import com.tordanor.android.settings_ui.presentation.stb.compose.StbSettingsUiState
import com.tordanor.android.settings_ui.presentation.stb.compose.generateSettingsUiModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class StbSettingsViewModel(val useCase: SettingsUseCase) : StbBaseViewModel() {

    /**
     * Holds the domain state the use case had when the latest event arrived. generateUiState reads
     * it, so it must be declared before the fields whose initializers call that method.
     */
    private val previousDomainState: MutableState<SettingsDomainState> = mutableStateOf(useCase.model.mTypeface)
    /**
     * Starts from the Default domain state, which generateUiState maps to
     * StbSettingsUiState.Default until the first handled event replaces it.
     */
    private var currentUiModel: StbSettingsUiModel = generateSettingsUiModel(SettingsDomainState.Default)

    private val _uiState = mutableStateOf(generateUiState(currentUiModel))

    /**
     * This is the same MutableState object as _uiState. Screens observe it, and within this
     * ViewModel only handleUpdateEvent writes it.
     */
    val uiState = _uiState

    /**
     * Lets only one handleUpdateEvent at a time compare and replace the UI state, since each
     * handled event launches its own coroutine.
     */
    private val singleMutex = Mutex()

    /**
     * Picks the UI state from model.domainState, and the nested sub-state chooses the page. For a
     * screen's Main sub-state it also passes the previous domain state's sub-state when that was
     * the same screen, and Main otherwise. For example, a previous About(DeviceInfo) followed by a
     * new About(Main) gives About(settingsDataDTO, DeviceInfo).
     */
    fun generateUiState(model: StbSettingsUiModel): StbSettingsUiState {

        return when (val domainState = model.domainState) {
            is SettingsDomainState.MainScreen -> {
                // Guest mode is read from the global config on each call, so the same domain state
                // can yield GuestScreen or MainScreen.
                if (AppConfigProvider.config.isGuestMode) StbSettingsUiState.GuestScreen(previousDomainState.value)
                else StbSettingsUiState.MainScreen(previousDomainState.value)
            }

            is SettingsDomainState.About -> {
                when (domainState.internalAboutState) {
                    InternalAboutState.Main -> {
                        StbSettingsUiState.About(model.settingsDataDTO,
                            if (previousDomainState.value is SettingsDomainState.About) {
                                (previousDomainState.value as SettingsDomainState.About).internalAboutState
                            } else {
                                InternalAboutState.Main
                            }
                        )
                    }

                    InternalAboutState.DeviceInfo -> {
                        StbSettingsUiState.DeviceInfo(model.settingsDataDTO)
                    }

                    InternalAboutState.Toa -> {
                        StbSettingsUiState.Toa(model.toa)
                    }
                }
            }

            is SettingsDomainState.AccountInfoScreen -> {
                when (domainState.internalAccountState) {
                    InternalAccountState.Main -> {
                        StbSettingsUiState.AccountSettings(
                            model.settingsDataDTO,
                            if (previousDomainState.value is SettingsDomainState.AccountInfoScreen) {
                                (previousDomainState.value as SettingsDomainState.AccountInfoScreen).internalAccountState
                            } else {
                                InternalAccountState.Main
                            })
                    }

                    InternalAccountState.ChangeUsername -> {
                        // Falls back to an empty name when there is no settings data or no
                        // subscriber name.
                        StbSettingsUiState.ChangeUsername(model.settingsDataDTO?.subscriberName ?: "")
                    }

                    InternalAccountState.ChangePassword -> {
                        StbSettingsUiState.ChangePassword
                    }
                }
            }

            is SettingsDomainState.AccountWebPage -> {
                StbSettingsUiState.AccountQrScreen
            }

            is SettingsDomainState.GlobalScreen -> {
                when (domainState.internalGlobalStates) {
                    InternalGlobalStates.Main -> {
                        StbSettingsUiState.InnerSettings(
                            model.settingsDataDTO,
                            if (previousDomainState.value is SettingsDomainState.GlobalScreen) {
                                (previousDomainState.value as SettingsDomainState.GlobalScreen).internalGlobalStates
                            } else {
                                InternalGlobalStates.Main
                            })
                    }

                    InternalGlobalStates.NetworkDetails -> {
                        // Passes a bound reference to the connectionEngine extension on useCase
                        // rather than its result, so the UI state decides when to call it.
                        StbSettingsUiState.NetworkDetails(model.settingsDataDTO, useCase::connectionEngine)
                    }

                    InternalGlobalStates.Language -> {
                        StbSettingsUiState.InterfaceLanguage
                    }

                    InternalGlobalStates.Audio -> {
                        StbSettingsUiState.AudioLanguage
                    }

                    is InternalGlobalStates.Subtitles -> {
                        // Unlike the other Main pages, this looks back at a previous
                        // SubtitlesScreen rather than a previous GlobalScreen, and uses Main when
                        // the previous state was anything else.
                        StbSettingsUiState.SubtitlesMain(
                            (previousDomainState.value as? SettingsDomainState.SubtitlesScreen)?.internalSubtitlesState
                                ?: InternalSubtitlesState.Main
                        )
                    }

                    InternalGlobalStates.MainMenuOrientation -> {
                        StbSettingsUiState.MainMenuOrientation
                    }

                    else -> {
                        // Any other global sub-state falls back to the main screen, carrying the
                        // previous domain state.
                        StbSettingsUiState.MainScreen(previousDomainState.value)
                    }
                }
            }

            is SettingsDomainState.LogOut -> {
                StbSettingsUiState.Logout
            }

            is SettingsDomainState.ProfileScreen -> {
                val p = domainState.internalProfileStates
                val profileDataDto = model.profilesDataDTO
                // MainProfile preselects the profile whose id equals defaultProfileId, or none
                // when the data or list is missing. DeleteProfile and EditProfile need a non-null
                // editProfile and otherwise drop back to ProfilesMain, whose editProfile is then
                // null.
                when (p) {
                    is InternalProfileStates.MainProfile -> StbSettingsUiState.ProfilesMain(
                        profilesDataDTO = profileDataDto, editProfile = profileDataDto?.profiles?.firstOrNull { it.id == profileDataDto.defaultProfileId })
                    is InternalProfileStates.CreateProfile -> StbSettingsUiState.ProfilesCreate
                    is InternalProfileStates.DeleteProfile -> profileDataDto?.editProfile?.let {
                        StbSettingsUiState.ProfilesDelete(it)
                    } ?: StbSettingsUiState.ProfilesMain(
                        profilesDataDTO = profileDataDto, editProfile = profileDataDto?.editProfile)
                    is InternalProfileStates.EditProfile -> profileDataDto?.editProfile?.let {
                        StbSettingsUiState.ProfilesEdit(it)
                    } ?: StbSettingsUiState.ProfilesMain(
                        profilesDataDTO = profileDataDto, editProfile = profileDataDto?.editProfile)
                }
            }

            is SettingsDomainState.SubtitlesScreen -> {
                when (domainState.internalSubtitlesState) {
                    InternalSubtitlesState.Main -> StbSettingsUiState.SubtitlesMain(
                        if (previousDomainState.value is SettingsDomainState.SubtitlesScreen) {
                            (previousDomainState.value as SettingsDomainState.SubtitlesScreen).internalSubtitlesState
                        } else {
                            InternalSubtitlesState.Main
                        })
                    InternalSubtitlesState.Lang -> StbSettingsUiState.SubtitlesLang
                    InternalSubtitlesState.TextColor -> StbSettingsUiState.SubtitlesColor
                    InternalSubtitlesState.TextSize -> StbSettingsUiState.SubtitlesSize
                    InternalSubtitlesState.Background -> StbSettingsUiState.SubtitlesBackground
                    // CustomSubs renders the same main subtitles page as Main, including the
                    // look-back at the previous subtitles sub-state.
                    InternalSubtitlesState.CustomSubs -> StbSettingsUiState.SubtitlesMain(
                        if (previousDomainState.value is SettingsDomainState.SubtitlesScreen) {
                            (previousDomainState.value as SettingsDomainState.SubtitlesScreen).internalSubtitlesState
                        } else {
                            InternalSubtitlesState.Main
                        })
                }
            }

            else -> {
                // Covers Default and any domain state not matched above.
                StbSettingsUiState.Default
            }
        }
    }

    /**
     * Only forwards to the use case. The resulting changes come back through eventFlow, not as a
     * return value.
     */
    public fun onAction(action: Action) {
        useCase.onAction(action)
    }

    /**
     * Reads currentUiModel only once the lock is taken. If a later event has already replaced the
     * model, this call renders the newer one, and the later call then finds nothing changed.
     */
    private suspend fun handleUpdateEvent() {
        singleMutex.withLock {
            val previous = _uiState.value
            val newSate = generateUiState(currentUiModel)
            // Relies on equals of the UI state classes, so an equal state is not assigned again.
            if (previous != newSate) {
                _uiState.value = newSate
            }
        }
    }

    override fun onCreateLogic() {
        // isAlreadyCreateLogicDone stops repeated calls from starting a second collector and
        // sending InitialAction again.
        if (isAlreadyCreateLogicDone) return
        isAlreadyCreateLogicDone = true

        viewModelScope.launch(Dispatchers.IO) {
            // collectLatest runs a new block for each emission. The update coroutines below are
            // launched in viewModelScope, not as children of the block, so a newer emission does
            // not cancel them.
            useCase.eventFlow.collectLatest {
                // Recorded for every event, handled or not, before the model is rebuilt, so
                // generateUiState compares against the use case's domain state at this event.
                previousDomainState.value = useCase.model.mTypeface

                val event = it.event
                // StartEvent and StateChangeEvent take the screen from it.model.mRootNode, and
                // only StateChangeEvent also supplies toa for the Toa page. Event types not
                // matched below change only previousDomainState and leave the UI state as it is.
                if (event is SettingEvent.StartEvent) {
                    currentUiModel = generateSettingsUiModel(
                        it.model.mRootNode,
                        settingsDataDTO = event.settingsDataDTO,
                        profilesDataDTO = event.profilesDataDTO,
                    )
                    // Launched separately so the collector does not wait on singleMutex.
                    viewModelScope.launch(Dispatchers.IO) {
                        handleUpdateEvent()
                    }
                } else if (event is SettingEvent.ProfileChangesEvent) {
                    // Profile changes always land on the main profile page, with only profile data
                    // in the model.
                    currentUiModel = generateSettingsUiModel(
                        SettingsDomainState.ProfileScreen(InternalProfileStates.MainProfile),
                        profilesDataDTO = event.profilesDataDTO,
                    )
                    viewModelScope.launch(Dispatchers.IO) {
                        handleUpdateEvent()
                    }
                } else if (event is SettingEvent.UsernameChangedEvent) {
                    // A changed username returns to the account main page, with only settings data
                    // in the model.
                    currentUiModel = generateSettingsUiModel(
                        SettingsDomainState.AccountInfoScreen(InternalAccountState.Main),
                        settingsDataDTO = event.settingsDataDTO
                    )
                    viewModelScope.launch(Dispatchers.IO) {
                        handleUpdateEvent()
                    }
                } else if (event is SettingEvent.PasswordChangedEvent) {
                    // A changed password is handled the same way as a changed username.
                    currentUiModel = generateSettingsUiModel(
                        SettingsDomainState.AccountInfoScreen(InternalAccountState.Main),
                        settingsDataDTO = event.settingsDataDTO
                    )
                    viewModelScope.launch(Dispatchers.IO) {
                        handleUpdateEvent()
                    }
                } else if (event is SettingEvent.StateChangeEvent) {
                    currentUiModel = generateSettingsUiModel(
                        it.model.mRootNode,
                        settingsDataDTO = event.settingsDataDTO,
                        profilesDataDTO = event.profilesDataDTO,
                        toa = event.toa,
                    )
                    viewModelScope.launch(Dispatchers.IO) {
                        handleUpdateEvent()
                    }
                }
            }
        }
        // Sent after the collector is launched, and only once per ViewModel because of the guard
        // above. The use case answers through eventFlow.
        onAction(SettingsAction.InitialAction)
    }
}

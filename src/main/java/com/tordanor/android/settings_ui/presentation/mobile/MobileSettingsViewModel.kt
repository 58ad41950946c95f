/*
 * Turns the settings use case's model, state flow and event flow into one Compose state that the
 * mobile settings screens observe. onCreateLogic starts two collectors on the IO dispatcher. Each
 * emitted state or event is combined with the use case's root node by generateSettingsUiModel and
 * stored in currentUiModel. handleUpdateEvent then maps that model through generateUiState and
 * writes the result to uiState under a mutex. User actions travel the other way, through onAction,
 * to the use case held by the presenter.
 */
package com.tordanor.android.settings_ui.presentation.mobile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_ui.mobile.base_controls.MobileBaseViewModel
import com.tordanor.android.settings_core.InternalGlobalStates
import com.tordanor.android.settings_core.InternalProfileStates
import com.tordanor.android.settings_core.InternalSubtitlesState
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_core.SettingsModel
import com.tordanor.android.settings_core.SettingsUseCase
import com.tordanor.android.settings_core.changeQrCameraState
import com.tordanor.android.settings_core.entity.SettingEvent
import com.tordanor.android.settings_core.entity.SettingsAction
import com.tordanor.android.settings_ui.presenter.di.SettingsPresenter
import com.tordanor.android.settings_ui.presenter.di.SettingsPresenterImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The presenter must be a SettingsPresenterImpl, because every access to its use case casts it to
 * that class.
 */
class MobileSettingsViewModel(
    val useCase: SettingsUseCase,
    private val presenter: SettingsPresenter,
    masterBrain: MasterBrain,
) : MobileBaseViewModel() {

    /**
     * Navigation is not applied here. It is sent to the use case as an UpdateModelAction, and the
     * screen changes only when the resulting state or event reaches the collectors in
     * onCreateLogic.
     */
    fun changeScreen(state: SettingsDomainState) {
        onAction(SettingsAction.UpdateModelAction(state))
    }

    /** Publishes what the QR camera is doing (started, stopped) to the camera state flow. */
    fun changeQrState(state: SettingsModel.QrCameraState) {
        // Runs in viewModelScope, so the caller is not blocked and the work is cancelled when the
        // ViewModel is cleared.
        viewModelScope.launch { useCase.changeQrCameraState(state) }
    }

    /**
     * Actions go to the use case reached through the presenter implementation, not to the useCase
     * property.
     */
    fun onAction(action: Action) {
        (presenter as SettingsPresenterImpl).useCase.onAction(action)
    }

    /**
     * Built during construction with a null event, so generateSettingsUiModel takes its fallback
     * branch. The initial model holds only the root node and no settings, profile or QR data.
     */
    var currentUiModel = generateSettingsUiModel((presenter as SettingsPresenterImpl).useCase.model, null)
    private val _uiState: MutableState<MobileSettingsUiState> = mutableStateOf(generateUiState(currentUiModel))
    /**
     * Exposes the same MutableState object as the private field, so writes made in
     * handleUpdateEvent are seen by anything observing uiState.
     */
    val uiState: MutableState<MobileSettingsUiState> = _uiState
    /**
     * Reads currentUiModel when the launched coroutine runs, not when it is called, so a newer
     * model stored in the meantime is the one rendered. The mutex keeps two pending updates from
     * interleaving their compare-and-write steps.
     */
    private fun handleUpdateEvent() {
        viewModelScope.launch(Dispatchers.IO) {
            singleMutex.withLock {
                val generateUiState = generateUiState(currentUiModel)

                // A screen that is showing an error is refreshed even if the new state equals the old one
                val valueToUpdate = _uiState.value
                // The check looks at the error in the model that is currently shown, not in the
                // new one. A name-change screen that shows an error is overwritten by any new
                // name-change state.
                if (valueToUpdate is MobileSettingsUiState.ChangeUserName) {
                    if (generateUiState is MobileSettingsUiState.ChangeUserName) {
                        if (valueToUpdate.model.changeUsername?.second != null) {
                            _uiState.value = generateUiState
                        }
                    }
                }

                if (valueToUpdate is MobileSettingsUiState.ChangePassword) {
                    if (generateUiState is MobileSettingsUiState.ChangePassword) {
                        if (valueToUpdate.model.changePassword?.second != null) {
                            _uiState.value = generateUiState
                        }
                    }
                }

                // In every other case the state is replaced only when it differs by equals from
                // the current value.
                if (valueToUpdate != generateUiState) {
                    _uiState.value = generateUiState
                }
            }
        }
    }

    /**
     * Initialised during construction along with the other properties, before onCreateLogic can
     * start any coroutine that locks it.
     */
    private val singleMutex = Mutex()

    override fun onCreateLogic() {
        // Guards against a second call starting duplicate collectors and sending InitialAction
        // again.
        if (!isAlreadyCreateLogicDone) {
            isAlreadyCreateLogicDone = true

            viewModelScope.launch(Dispatchers.IO) {
                // With collectLatest, a new state cancels the block still running for an older
                // one. The block only rebuilds the model and launches the update, so little work
                // is lost.
                useCase.stateFlow.collectLatest {
                    currentUiModel = generateSettingsUiModel((presenter as SettingsPresenterImpl).useCase.model, it)
                    handleUpdateEvent()
                }
            }

            viewModelScope.launch(Dispatchers.IO) {
                useCase.eventFlow.collectLatest {
                    // The event model is kept in a local variable because the state collector may
                    // overwrite currentUiModel concurrently. The navigation checks below must see
                    // this event's data.
                    val eventUiModel = generateSettingsUiModel((presenter as SettingsPresenterImpl).useCase.model, it.event)
                    currentUiModel = eventUiModel
                    handleUpdateEvent()

                    // A username change whose pair has no error in its second element sends the
                    // user back to AccountInfoScreen. When there is an error, the screen stays on
                    // the name-change state so the error can be shown.
                    if (it.event is SettingEvent.UsernameChangedEvent) {
                        eventUiModel.changeUsername?.let { uiData ->
                            val valueChangeCallBack: (SettingsDomainState) -> Unit = { state -> changeScreen(state) }
                            val error = uiData.second
                            val username = uiData.first.username

                            if (error == null) {
                                valueChangeCallBack(SettingsDomainState.AccountInfoScreen())
                            }
                        }
                    }

                    // Same rule for passwords: success returns to AccountInfoScreen, and an error
                    // leaves the screen where it is.
                    if (it.event is SettingEvent.PasswordChangedEvent) {
                        eventUiModel.changePassword?.let { uiData ->
                            val valueChangeCallBack: (SettingsDomainState) -> Unit = { state -> changeScreen(state) }
                            val error = uiData.second

                            if (error == null) {
                                valueChangeCallBack(SettingsDomainState.AccountInfoScreen())
                            }
                        }
                    }

                    // Any profile change, whatever its data, returns to the main profile screen.
                    if (it.event is SettingEvent.ProfileChangesEvent) {
                        changeScreen(SettingsDomainState.ProfileScreen(InternalProfileStates.MainProfile))
                    }
                }
            }

            // Sent only after both collectors have been launched, and only on the first call.
            onAction(SettingsAction.InitialAction)
        }
    }

    companion object {
        /**
         * Every branch keeps model.mRootNode, and the event type decides which extra fields are
         * filled. For example, LoginByQRCodeFailed gives qrLoginState FAIL plus the event's error.
         * A null event or an unlisted event type yields a model with only the root node.
         */
        fun generateSettingsUiModel(model: SettingsModel, event: Event?): SettingsUiModel {
            return when (event) {
                is SettingEvent.UsernameChangedEvent -> SettingsUiModel(
                    model.mRootNode,
                    changeUsername = event.data,
                )

                is SettingEvent.PasswordChangedEvent -> SettingsUiModel(model.mRootNode, changePassword = event.data)
                is SettingEvent.ProfileChangesEvent -> SettingsUiModel(model.mRootNode, profilesDataDTO = event.profilesDataDTO)
                is SettingEvent.StartEvent -> SettingsUiModel(
                    model.mRootNode,
                    settingsDataDTO = event.settingsDataDTO, toa = event.toa, profilesDataDTO = event.profilesDataDTO
                )

                is SettingEvent.LoginByQRCodeSucceed -> SettingsUiModel(model.mRootNode, qrLoginState = QrLoginState.SUCCESS)
                is SettingEvent.LoginByQRCodeFailed -> SettingsUiModel(
                    model.mRootNode,
                    qrLoginState = QrLoginState.FAIL,
                    qrError = event.error
                )

                is SettingEvent.StateChangeEvent -> SettingsUiModel(
                    model.mRootNode,
                    settingsDataDTO = event.settingsDataDTO,
                    profilesDataDTO = event.profilesDataDTO,
                    toa = event.toa
                )

                else -> SettingsUiModel(model.mRootNode)
            }
        }

        /**
         * Branches are tested top to bottom and the first match wins. Equality branches need a
         * value equal to the listed state, while "is" branches accept any instance of the type.
         * AccountInfoScreen is compared with a freshly created instance, so it depends on that
         * class's equals. Any domain state not listed here falls through to MainSimple.
         */
        fun generateUiState(model: SettingsUiModel): MobileSettingsUiState {
            return when {
                model.domainState == SettingsDomainState.QRScannerScreen -> MobileSettingsUiState.QRScannerScreen(model)
                model.domainState == SettingsDomainState.MainScreen -> {
                    // The same MainScreen state renders as MainGuest or MainSimple depending on
                    // the app-wide guest-mode flag read at call time.
                    if (!AppConfigProvider.config.isGuestMode()) {
                        MobileSettingsUiState.MainSimple(model)
                    } else {
                        MobileSettingsUiState.MainGuest(model)
                    }
                }

                model.domainState == SettingsDomainState.AccountWebPage -> MobileSettingsUiState.AccountWeb(model)
                model.domainState == SettingsDomainState.DeviceInfoScreen -> MobileSettingsUiState.DeviceInfo(model)
                model.domainState == SettingsDomainState.AccountInfoScreen() -> MobileSettingsUiState.AccountInfo(model)
                model.domainState == SettingsDomainState.TOA -> MobileSettingsUiState.TOA(model)
                model.domainState == SettingsDomainState.ChangePassword -> MobileSettingsUiState.ChangePassword(model)
                model.domainState == SettingsDomainState.ChangeUserName -> MobileSettingsUiState.ChangeUserName(model)
                model.domainState is SettingsDomainState.About -> {
                    MobileSettingsUiState.About(model)
                }

                // Inside the global screen, an unrecognised sub-state falls back to the Global
                // view. Subtitles is matched by type, so any Subtitles instance qualifies.
                model.domainState is SettingsDomainState.GlobalScreen -> {
                    val internalState = model.domainState.internalGlobalStates
                    when {
                        internalState == InternalGlobalStates.Main -> MobileSettingsUiState.Global(model)
                        internalState == InternalGlobalStates.Language -> MobileSettingsUiState.Language(model)
                        internalState == InternalGlobalStates.Audio -> MobileSettingsUiState.Audio(model)
                        internalState is InternalGlobalStates.Subtitles -> MobileSettingsUiState.Subtitles(model)
                        else -> MobileSettingsUiState.Global(model)
                    }
                }

                // Only the main, create and edit sub-states produce a profile view. Any other
                // sub-state throws out of generateUiState.
                model.domainState is SettingsDomainState.ProfileScreen -> {
                    val internalState = model.domainState.internalProfileStates
                    when {
                        internalState == InternalProfileStates.MainProfile -> MobileSettingsUiState.ProfilesMain(model)
                        internalState == InternalProfileStates.CreateProfile -> MobileSettingsUiState.ProfilesCreate(model)
                        internalState == InternalProfileStates.EditProfile -> MobileSettingsUiState.ProfilesEdit(model)
                        internalState == InternalProfileStates.DeleteProfile -> {
                            throw NotImplementedError()
                        }

                        else -> {
                            throw NoWhenBranchMatchedException()
                        }
                    }
                }

                // Apart from Main, the subtitle views are fixed objects that carry neither the
                // model nor the sub-state.
                model.domainState is SettingsDomainState.SubtitlesScreen -> {
                    val internalState = model.domainState.internalSubtitlesState
                    when {
                        internalState == InternalSubtitlesState.Main -> MobileSettingsUiState.SubtitlesMain(InternalSubtitlesState.Main)
                        internalState == InternalSubtitlesState.CustomSubs -> MobileSettingsUiState.SubtitlesCustomSettings
                        internalState == InternalSubtitlesState.Lang -> MobileSettingsUiState.SubtitlesList
                        internalState == InternalSubtitlesState.TextColor -> MobileSettingsUiState.SubtitlesColor
                        internalState == InternalSubtitlesState.TextSize -> MobileSettingsUiState.SubtitlesSize
                        internalState == InternalSubtitlesState.Background -> MobileSettingsUiState.SubtitlesBackground
                        else -> {
                            throw NoWhenBranchMatchedException()
                        }
                    }
                }

                else -> MobileSettingsUiState.MainSimple(model)
            }
        }
    }

}

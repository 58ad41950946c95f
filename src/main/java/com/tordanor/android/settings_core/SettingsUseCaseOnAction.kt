/*
 * Routes each settings action to its SettingsUseCase step: app-wide actions go to masterBrain,
 * chosen options are saved through repository, and navigation moves the screen between
 * SettingsDomainState values. A navigation change records the outgoing state in model as the
 * previous one, stores the new state in model, then hands it to applyState so the screen redraws.
 * Back handling depends on the device. On a TV box it first leaves a nested sub-state for its
 * section's top level and only then goes to MainScreen; on other devices it always goes straight
 * to MainScreen.
 */
package com.tordanor.android.settings_core

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.CustomSubsBackground
import com.tordanor.android.base_core.domain.CustomSubsColor
import com.tordanor.android.base_core.domain.CustomSubsSize
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.settings_core.entity.SettingEvent
import com.tordanor.android.settings_core.entity.SettingsAction

/**
 * The when is a statement, so an action that matches no branch does nothing.
 */
suspend fun SettingsUseCase.onAction(action: Action) {
    when (action) {
        is BrainAction -> {
            masterBrain.onAction(action)
        }
        is SettingsAction.InitialAction -> {
            formStartEvent()
        }
        is SettingsAction.OnBackAction -> {
            val nextState: SettingsDomainState
            // The state being left is recorded before any branch runs; some branches below
            // overwrite that record with a fresh section state.
            model.setPreviousSettingsState(model.getState())

            if (systemProvider.isDeviceTVBox) {
                when (model.getState()) {
                    is SettingsDomainState.ProfileScreen -> {
                        val state = model.getState() as SettingsDomainState.ProfileScreen
                        // Example: a ProfileScreen holding any sub-state other than MainProfile
                        // goes back to a new ProfileScreen() built with its default arguments, and
                        // stays inside the profile section.
                        if (state.internalProfileStates != InternalProfileStates.MainProfile) {
                            nextState = SettingsDomainState.ProfileScreen()
                        } else {
                            // At the MainProfile level the stored previous state becomes a plain
                            // ProfileScreen(), so the record names the section without its inner
                            // sub-state.
                            model.setPreviousSettingsState(SettingsDomainState.ProfileScreen())
                            nextState = SettingsDomainState.MainScreen
                        }
                    }
                    is SettingsDomainState.GlobalScreen -> {
                        val state = model.getState() as SettingsDomainState.GlobalScreen
                        nextState = if (state.internalGlobalStates != InternalGlobalStates.Main) {
                            SettingsDomainState.GlobalScreen()
                        } else {
                            model.setPreviousSettingsState(SettingsDomainState.GlobalScreen())
                            SettingsDomainState.MainScreen
                        }
                    }
                    is SettingsDomainState.About -> {
                        val state = model.getState() as SettingsDomainState.About
                        nextState = if (state.internalAboutState != InternalAboutState.Main) {
                            SettingsDomainState.About()
                        } else {
                            model.setPreviousSettingsState(SettingsDomainState.About())
                            SettingsDomainState.MainScreen
                        }
                    }
                    is SettingsDomainState.AccountInfoScreen -> {
                        val state = model.getState() as SettingsDomainState.AccountInfoScreen
                        nextState = if (state.internalAccountState != InternalAccountState.Main) {
                            SettingsDomainState.AccountInfoScreen()
                        } else {
                            model.setPreviousSettingsState(SettingsDomainState.AccountInfoScreen())
                            SettingsDomainState.MainScreen
                        }
                    }
                    is SettingsDomainState.AccountWebPage -> {
                        // AccountWebPage and LogOut are checked for no sub-states here, so back
                        // always leaves them for MainScreen.
                        model.setPreviousSettingsState(SettingsDomainState.AccountWebPage)
                        nextState = SettingsDomainState.MainScreen
                    }
                    is SettingsDomainState.LogOut -> {
                        model.setPreviousSettingsState(SettingsDomainState.LogOut)
                        nextState = SettingsDomainState.MainScreen
                    }
                    is SettingsDomainState.SubtitlesScreen -> {
                        val state = model.getState() as SettingsDomainState.SubtitlesScreen
                        // Subtitles sits one level below the global section. From a sub-state,
                        // back goes to SubtitlesScreen(Main); from Main, it goes to GlobalScreen()
                        // rather than MainScreen.
                        nextState = if (state.internalSubtitlesState != InternalSubtitlesState.Main) {
                            SettingsDomainState.SubtitlesScreen(InternalSubtitlesState.Main)
                        } else {
                            // The previous state points at the Subtitles entry inside the global
                            // section, the place the user is returning from.
                            model.setPreviousSettingsState(SettingsDomainState.GlobalScreen(InternalGlobalStates.Subtitles()))
                            SettingsDomainState.GlobalScreen()
                        }
                    }
                    else -> {
                        // Any other state, MainScreen included, resolves to MainScreen.
                        nextState = SettingsDomainState.MainScreen
                    }
                }
            } else {
                nextState = SettingsDomainState.MainScreen
            }
            // The model is updated before applyState, so the model already holds the state that is
            // being drawn.
            model.setState(nextState)
            applyState(nextState)
        }
        is SettingsAction.LogOutAction -> {
            logout()
            // The event is sent only after logout() returns. If no analytics engine is set, the
            // safe call skips it.
            AnalyticsEngineProvider.analyticsEngine?.onEvent(AnalyticsEvent.Logout)
        }
        is SettingsAction.OnPlayingInBgModeChanged -> {
            val playingInBgMode = action.playingInMode
            repository.savePlayingInBgModeOption(playingInBgMode)
            // Turning background play on also sets the device-preferred player option to false.
            // Turning it off leaves that option as it is. The refresh event fires in both cases.
            if (playingInBgMode) {
                repository.changeDevicePrefPlayerOption(false)
            }
            refreshEvent(SettingEvent.PlayerTypeChangedEvent)
        }
        is SettingsAction.OnLanguageChanged -> {
            // The stored state is reset before the locale action is forwarded.
            model.setState(SettingsDomainState.MainScreen)
            // The app changes its language in place: the screen is told of the reset, as a restart would show it.
            applyState(SettingsDomainState.MainScreen)
            masterBrain.onAction(BrainAction.LocaleChangeAction(action.language))
        }
        is SettingsAction.OnUpdateProfile -> {
            updateProfile(action.oldProfile, action.newProfile)
        }
        is SettingsAction.OnDeleteProfile -> {
            deleteProfile(action.profileId)
        }
        is SettingsAction.OnCreateProfile -> {
            createProfile(action.profileName)
        }
        is SettingsAction.OnActivateProfile -> {
            activateProfile(action.profile, action.navigationItems)
        }
        is SettingsAction.OnSetActiveProfile -> {
            // Only the model changes here; no state is applied to the screen.
            model.setActiveProfile(action.profile)
        }
        is SettingsAction.OnSetDefaultSubsTrack -> {
            repository.setDefaultSubsTrack(action.languageCode)

            // After the track is saved, the subtitles screen is redrawn at its Main level. The
            // model's stored state is not changed by this branch.
            val appState = SettingsDomainState.SubtitlesScreen(
                    internalSubtitlesState = InternalSubtitlesState.Main
            )
            applyState(appState)
        }
        is SettingsAction.OnSetDefaultAudioLang -> {
            repository.setDefaultAudioLang(action.languageCode)

            val appState = SettingsDomainState.GlobalScreen(
                    internalGlobalStates = InternalGlobalStates.Audio
            )
            // The model's stored state is not changed here either; only the audio sub-state of the
            // global screen is drawn.
            applyState(appState)
        }
        is SettingsAction.OnMainMenuOrientation -> {
            // The orientation is saved before masterBrain is notified, so the new value is already
            // stored when NavBarOrientationAction is handled.
            repository.setVerticalNavBar(action.isMainMenuVertical)
            masterBrain.onAction(BrainAction.NavBarOrientationAction)
        }
        is SettingsAction.OnChangeUsername -> {
            changeUsername(action.username)
        }
        is SettingsAction.OnChangePassword -> {
            changePassword(action.passwordDto)
        }
        is SettingsAction.OnQrCodeDetectedAction -> {
            // The camera state always passes through Detected first. A null or empty code then
            // moves it to ScanError. A real code goes to the fragment, is shown as ScanSuccess
            // carrying that code, and is then used to log in.
            changeQrCameraState(SettingsModel.QrCameraState.Detected)
            if (action.detectedQrCode.isNullOrEmpty()) {
                changeQrCameraState(SettingsModel.QrCameraState.ScanError)
            } else {
                // isNullOrEmpty lets Kotlin smart-cast detectedQrCode to a non-null String in this
                // branch.
                detectQrCodeInFragment(action.detectedQrCode)
                changeQrCameraState(SettingsModel.QrCameraState.ScanSuccess(action.detectedQrCode))
                loginByQrCode(action.detectedQrCode)
            }
        }
        is SettingsAction.UpdateModelAction -> {
            // Previous and current are both set to the requested state, and applyState receives
            // the value read back from model.
            model.setPreviousSettingsState(action.state)
            model.setState(action.state)
            applyState(model.getState())
        }
        is SettingsAction.ResetSubtitlesSettings -> {
            // The color, size and background fall back to their defaults, and the default track is
            // set to "en". Subtitle visibility is left as it is.
            val defaultColor = CustomSubsColor.defaultColor.color

            repository.setCustomSubsColor(defaultColor)
            repository.setCustomSubsTextSize(CustomSubsSize.defaultSize.fontSize)
            repository.setCustomSubsBackground(CustomSubsBackground.defaultValue.color)
            repository.setDefaultSubsTrack("en")
        }
        is SettingsAction.SetSubtitlesColor -> {
            // This setter and the three below write straight to repository and do not redraw the
            // screen.
            val color = action.color
            repository.setCustomSubsColor(color)
        }
        is SettingsAction.SetSubtitlesSize -> {
            val fontSize = action.size
            repository.setCustomSubsTextSize(fontSize)
        }
        is SettingsAction.SetSubtitlesBackground -> {
            val background = action.value
            repository.setCustomSubsBackground(background)
        }
        is SettingsAction.SetSubtitlesVisibility -> {
            val isVisible = action.isVisible
            repository.setSubtitlesVisibility(isVisible)
        }
    }
}

/*
 * Turns an integer classId into one call of updateLangPanelVisibility, passing a Boolean, a
 * SettingsDomainState screen or null. Calling the object runs performAction, so one instance can
 * serve as a () -> Unit click handler. The callback takes Any?, so whatever receives it must
 * handle every kind of value the branches below can pass.
 */
package com.tordanor.android.login_ui.presentation.stb.compose

import android.os.Handler
import android.os.Looper

import com.tordanor.android.settings_core.InternalGlobalStates
import com.tordanor.android.settings_core.InternalProfileStates
import com.tordanor.android.settings_core.InternalSubtitlesState
import com.tordanor.android.settings_core.SettingsDomainState

class StbLanguagePanelAction(
    private val classId: Int,
    private val updateLangPanelVisibility: (Any?) -> Unit
) : () -> Unit {

    override operator fun invoke() = performAction()

    fun performAction() {
        // Many ids share an outcome: 4, 5, 6, 15, 16 and 17 all pass MainScreen. An id with no
        // branch, such as 28, passes null.
        when (classId) {
            1 -> updateLangPanelVisibility(true)
            2 -> updateLangPanelVisibility(true)
            3 -> updateLangPanelVisibility(SettingsDomainState.SubtitlesScreen(internalSubtitlesState = InternalSubtitlesState.Main))
            6 -> updateLangPanelVisibility(SettingsDomainState.MainScreen)
            7 -> updateLangPanelVisibility(SettingsDomainState.GlobalScreen(internalGlobalStates = InternalGlobalStates.Main))
            8 -> updateLangPanelVisibility(SettingsDomainState.AccountInfoScreen())
            9 -> updateLangPanelVisibility(SettingsDomainState.AccountInfoScreen())
            10 -> updateLangPanelVisibility(SettingsDomainState.About())
            15 -> updateLangPanelVisibility(SettingsDomainState.MainScreen)
            18 -> updateLangPanelVisibility(SettingsDomainState.SubtitlesScreen(internalSubtitlesState = InternalSubtitlesState.CustomSubs))
            20 -> updateLangPanelVisibility(SettingsDomainState.SubtitlesScreen(internalSubtitlesState = InternalSubtitlesState.Main))
            23 -> updateLangPanelVisibility(SettingsDomainState.About())

            4,
            5,
            17 -> updateLangPanelVisibility(SettingsDomainState.MainScreen)

            19,
            22 -> updateLangPanelVisibility(SettingsDomainState.SubtitlesScreen(internalSubtitlesState = InternalSubtitlesState.CustomSubs))

            // Id 24 shows the panel and then hides it again. True is passed at once, and false is
            // posted to the main looper 1500 ms later. That second call runs on the main thread
            // whichever thread called performAction.
            24 -> {
                updateLangPanelVisibility(true)
                Handler(Looper.getMainLooper()).postDelayed(
                    { updateLangPanelVisibility(false) },
                    1500
                )
            }

            13 -> updateLangPanelVisibility(SettingsDomainState.ProfileScreen(InternalProfileStates.MainProfile))
            16 -> updateLangPanelVisibility(SettingsDomainState.MainScreen)
            21 -> updateLangPanelVisibility(SettingsDomainState.GlobalScreen(internalGlobalStates = InternalGlobalStates.Main))

            14 -> updateLangPanelVisibility(SettingsDomainState.ProfileScreen(InternalProfileStates.CreateProfile))
            25, 26, 27 -> updateLangPanelVisibility(true)

            // 0 is the only branch that passes false immediately.
            0 -> updateLangPanelVisibility(false)
            11 -> updateLangPanelVisibility(SettingsDomainState.GlobalScreen(InternalGlobalStates.Main))
            12 -> updateLangPanelVisibility(SettingsDomainState.ProfileScreen(InternalProfileStates.MainProfile))

            else -> updateLangPanelVisibility(null)
        }
    }
}

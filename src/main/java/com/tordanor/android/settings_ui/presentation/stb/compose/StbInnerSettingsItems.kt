/*
 * Adds one lazy-list row per settings screen to an STB settings list. Each row keeps its own
 * trailing value text, picked by the screen's position in SettingsScreens and refreshed when any
 * displayed value changes. A spacer is inserted above one row, based on where AUTO_PLAY_CHANNEL
 * sits in the list. Rows whose group matches previousState, or is the Audio group, are drawn as
 * selected. The click handler comes from resultClick.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import coil.util.getAppDimens
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.settings_core.InternalGlobalStates
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_ui.presentation.stb.SettingsScreens

fun LazyListScope.stbInnerSettingsItems(
    namedItems: List<SettingsScreens>,
    displayedAudioLang: String,
    displayedSubsLang: String,
    displayedAppLang: String,
    currOrientationValue: String,
    previousState: InternalGlobalStates,
    timeFormatText: MutableState<String>,
    autoPlayValue: MutableState<String>,
    changeTimeFormatAction: () -> Unit,
    changePlayLastChannelAbility: (Boolean) -> Unit,
    onActionFunc: (SettingsScreens, Int) -> Unit,
    isPlayLastChannelEnabled: MutableState<Boolean>
) {
    itemsIndexed(namedItems) { index, item ->

        val requester = remember { FocusRequester() }
        // Value shown at the end of the row, chosen by the screen's position in SettingsScreens
        val text = remember {
            mutableStateOf(
                when (SettingsScreens.valueOf(item.name).ordinal) {
                    8 -> displayedAudioLang
                    15 -> displayedAppLang
                    16 -> currOrientationValue
                    17 -> timeFormatText.value
                    18 -> autoPlayValue.value
                    else -> ""
                }
            )
        }
        // Runs on first launch and again whenever any of the displayed values changes.
        LaunchedEffect(
            timeFormatText.value,
            autoPlayValue.value,
            displayedAudioLang,
            displayedSubsLang,
            displayedAppLang,
            currOrientationValue
        ) {
            // Ordinal 9 (subtitle language) is mapped here and not in the initial value above, so
            // that row gets its text when this effect runs.
            text.value = when (SettingsScreens.valueOf(item.name).ordinal) {
                8 -> displayedAudioLang
                9 -> displayedSubsLang
                15 -> displayedAppLang
                16 -> currOrientationValue
                17 -> timeFormatText.value
                18 -> autoPlayValue.value
                else -> ""
            }

        }
        // This is null when AUTO_PLAY_CHANNEL is not in the list.
        val needDivider4Setup = namedItems.indexOf(SettingsScreens.AUTO_PLAY_CHANNEL).takeIf { it >= 0 }

        // The spacer goes above the row right after AUTO_PLAY_CHANNEL: if it is at index 3, the
        // spacer goes above index 4. Without it, the spacer goes above index 2.
        if (index == (needDivider4Setup?.plus(1) ?: 2)) {
            Spacer(modifier = Modifier.size(getAppDimens().value40dp))
        }

        // Every item's state must be a GlobalScreen, or this cast throws. The result is remembered
        // per row.
        val groupOwner = remember {
            (namedItems[index].state as SettingsDomainState.GlobalScreen).internalGlobalStates
        }
        val btn2SettingSelectedLook = groupOwner == previousState || groupOwner is InternalGlobalStates.Audio
        // Item, index and callbacks are passed in here. The returned handler becomes the row's
        // onWithAction.
        val settingGlblResult = resultClick(item, changeTimeFormatAction, changePlayLastChannelAbility, onActionFunc, namedItems, index, isPlayLastChannelEnabled)
        StbSettingsItem(
            item = LocalAppLocalizator.current.translateStringRes(item.stringRes),
            title = text.value,
            isSubScreenOpen = btn2SettingSelectedLook,
            focusRequester = requester,
            onWithAction = settingGlblResult,
        )
    }
}

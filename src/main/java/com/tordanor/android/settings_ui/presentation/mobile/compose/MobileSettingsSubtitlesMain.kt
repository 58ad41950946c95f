/*
 * Renders the subtitles settings screen with a visibility switch, a language row that shows the
 * current default subtitles language by name, and a custom settings row. The language label is
 * built from the app config when the screen is first composed. It is rebuilt in an effect each
 * time the switch changes. User choices are passed out through onAction, and system back calls
 * changeScreen with null.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.mobile.components.MobileScreenColumnLayout
import com.tordanor.android.settings_core.entity.SettingsAction
import com.tordanor.android.settings_core.InternalSubtitlesState
import com.tordanor.android.settings_core.SettingsDomainState
import java.util.Locale

@Composable
fun MobileSettingsSubtitlesMain(
    changeScreen: (String?) -> Unit,
    onAction: (SettingsAction) -> Unit,
) {
    // Falls back to "en" when the config has no default. The effect below reassigns this local.
    var defSubs: String = AppConfigProvider.config.defaultSubsLang ?: "en"

    val localizator = LocalAppLocalizator.current
    val title = remember {
        mutableStateOf(
            if (defSubs.lowercase() == "OFF".lowercase()) {
                localizator.translateStringRes(R.string.off).lowercase().replaceFirstChar {
                    it.titlecase(Locale.getDefault())
                }
            } else {
                // The language name comes from the default locale, so "fr" gives "French" on an
                // English device. The first letter is titlecased for locales that write names in
                // lowercase, such as "français".
                Locale(defSubs).displayLanguage.replaceFirstChar {
                    if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
                }
            },
        )
    }
    // Starts from the configured visibility flag. The switch writes here, which also reruns the
    // effect below, and stores the flag.
    val subsOff = remember { mutableStateOf(AppConfigProvider.config.isSubtitlesVisible) }

    // Re-read the default subtitles language whenever subtitles are toggled
    LaunchedEffect(key1 = subsOff.value) {
        defSubs = AppConfigProvider.config.defaultSubsLang ?: "en"
        // Applies the same mapping as the first composition, so the row shows whatever language
        // the config now holds.
        title.value = if (defSubs.lowercase() == "OFF".lowercase()) {
            localizator.translateStringRes(R.string.off).lowercase().replaceFirstChar {
                it.titlecase(Locale.getDefault())
            }
        } else {
            Locale(defSubs).displayLanguage.replaceFirstChar {
                if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
            }
        }
    }

    val onBack = { changeScreen(null) }

    MobileScreenColumnLayout {
        MobileSettingsBlock {
            MobileSettingsSwitchItem(
                onCheckedChanged = {
                    subsOff.value = it
                    onAction(SettingsAction.SetSubtitlesVisibility(it))
                },
                title = localizator.translateStringRes(R.string.subtitles_enabled),
                checked = subsOff,
            )
        }

        MobileSettingsBlock {
            // Shows the current language name as the row's value. A tap sends this Lang sub-screen
            // state.
            MobileSettingsClickItemState(
                onAction = onAction,
                newState = SettingsDomainState.SubtitlesScreen(InternalSubtitlesState.Lang),
                title = localizator.translateStringRes(R.string.subtitles_language),
                showedState = title.value,
            )

            MobileSettingsDivider()

            // An empty value means this row shows only its title.
            MobileSettingsClickItemState(
                onAction = onAction,
                newState = SettingsDomainState.SubtitlesScreen(InternalSubtitlesState.CustomSubs),
                title = localizator.translateStringRes(R.string.custom_setting),
                showedState = "",
            )
        }
    }

    // Takes over system back while the screen is composed, leaving through changeScreen(null).
    BackHandler(
        onBack = {
            onBack()
        },
    )
}

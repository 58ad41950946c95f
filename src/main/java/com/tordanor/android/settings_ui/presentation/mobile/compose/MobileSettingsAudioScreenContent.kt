/*
 * Renders two mobile settings list screens: one for the default audio language and one for the
 * interface language. Each draws a header, then a lazy list of locale codes shown as capitalized
 * language names, with dividers between rows. The header's back action and the system back button
 * both call onBack. Tapping a row sends a SettingsAction through onAction. The audio screen also
 * writes the choice into the shared MutableState, while the languages screen leaves selectedLang
 * for the caller to update.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.localization.getLangDisplayName
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.getAppColors
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.common.isPortrait
import com.tordanor.android.base_ui.compose.mobile.components.MobileBaseHeaderPart
import com.tordanor.android.settings_core.entity.SettingsAction
import java.util.Locale

/**
 * The ColumnScope receiver means this must be called from inside a Column.
 */
@Composable
internal fun ColumnScope.MobileSettingsAudioScreenContent(
    onBack: () -> Unit,
    audioList: List<String>,
    defAudioLang: MutableState<String>,
    onAction: (Any) -> Unit,
) {
    val localizator: AppLocalizator = LocalAppLocalizator.current
    MobileBaseHeaderPart(
        screenName = localizator.translateStringRes(R.string.button_audio),
        onClick = { onBack() },
        onSearchClick = {},
    )
    val isPortrait = isPortrait()
    // The card's width fraction depends on orientation through getScreenFraction, and the bottom
    // padding keeps a gap below the card.
    Column(
        modifier = Modifier
            .padding(bottom = getAppDimens().value60dp)
            .fillMaxWidth(getScreenFraction(isPortrait.value))
            .fillMaxHeight(1.0f)
            .background(
                color = getAppColors().surface.dark,
                shape = RoundedCornerShape(getAppDimens().value16dp),
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxWidth(1.0f),
        ) {
            itemsIndexed(audioList) { index: Int, item: String ->
                val locale = Locale(item)
                // Each language is named in its own language, then its first letter is uppercased
                // using the device's default locale.
                val initLang: String = locale.getDisplayLanguage(locale).replaceFirstChar {
                    if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
                }
                // For example, the item "es" gives "español", then "Español", then "Español (es)".
                val title: String = initLang + " (" + locale.language + ")"

                MobileSettingsListItem(
                    itemTitle = title,
                    itemTag = locale.language,
                    selectedItem = defAudioLang,
                    onItemClick = { lang: String ->
                        onAction(SettingsAction.OnSetDefaultAudioLang(lang))
                        defAudioLang.value = lang
                    },
                )
                // No divider follows the last row, so a single-item list shows none.
                if (index < audioList.lastIndex) {
                    MobileSettingsDivider()
                }
            }
        }
    }
    // The system back gesture goes to the same onBack as the header button.
    BackHandler {
        onBack()
    }
}

@Composable
internal fun ColumnScope.MobileSettingsLanguagesScreenContent(
    onBack: () -> Unit,
    languageList: List<String?>,
    selectedLang: MutableState<String>,
    onAction: (Any) -> Unit,
) {
    val localizator: AppLocalizator = LocalAppLocalizator.current
    MobileBaseHeaderPart(
        screenName = localizator.translateStringRes(R.string.interface_language),
        onClick = { onBack() },
        onSearchClick = {},
    )
    MobileSettingsBlock {
        LazyColumn(
            modifier = Modifier.fillMaxWidth(1.0f),
        ) {
            itemsIndexed(languageList) { index: Int, item: String? ->
                val locale = Locale(item)
                // Capitalization here uses the language's own locale rather than the device
                // default.
                val title: String = getLangDisplayName(locale).replaceFirstChar {
                    if (it.isLowerCase()) it.titlecase(locale) else it.toString()
                }

                MobileSettingsListItem(
                    itemTitle = title,
                    itemTag = item!!,
                    selectedItem = selectedLang,
                    onItemClick = { lang: String ->
                        onAction(SettingsAction.OnLanguageChanged(lang))
                    },
                )
                if (index < languageList.lastIndex) {
                    MobileSettingsDivider()
                }
            }
        }
    }
    BackHandler {
        onBack()
    }
}

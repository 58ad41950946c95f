/*
 * Shows a TV settings screen for choosing the default subtitle language from the platform's
 * available language codes. It reads the code list and the current default from AppConfigProvider,
 * remembers the selected index, then scrolls to that row and focuses it once. Each code appears as
 * a checkable row. Clicking a row updates the local selection and reports the code through
 * onActionFunc as OnSetDefaultSubsTrack, while the back key reports OnBackAction.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.compose.common.LocalAppColors
import com.tordanor.android.base_ui.compose.common.LocalAppDimens
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.provideDefaultBg
import com.tordanor.android.base_ui.compose.common.saveRequest
import com.tordanor.android.base_ui.compose.stb.StbSettingsCheckItem
import com.tordanor.android.base_ui.compose.stb.StbTextTitle0_1Bold
import com.tordanor.android.base_ui.compose.stb.keyboard.remoteInputHandler
import com.tordanor.android.settings_core.entity.SettingsAction
import kotlinx.coroutines.android.awaitFrame
import java.util.Locale
import kotlin.reflect.KFunction1

@Composable
internal fun StbSubsLanguageScreen(
    onActionFunc: KFunction1<SettingsAction, Unit>
) {
    val state = rememberLazyListState()
    val languageList = AppConfigProvider.config.systemProvider.availableLanguages
    // Uses "en" when no default is configured. If that code is missing from the list, the index
    // check below falls back to the first entry.
    val currLang = AppConfigProvider.config.getDefaultSubsLang() ?: "en"
    Column(modifier = Modifier
        .fillMaxSize()
        .remoteInputHandler(onBackKeyEvent = { onActionFunc.invoke(SettingsAction.OnBackAction) })
        .provideDefaultBg(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(modifier = Modifier.size(LocalAppDimens.current.value172dp))
        StbTextTitle0_1Bold(
            text = LocalAppLocalizator.current.translateStringRes(id = R.string.subtitles_language),
            color = LocalAppColors.current.textAndIcons.primary
        )

        Spacer(modifier = Modifier.size(LocalAppDimens.current.value68dp))

        // Because of remember, indexOf runs only on the first composition. Later recompositions
        // keep the user's choice instead of re-reading the configured default.
        val selectedLang = remember { mutableIntStateOf(languageList.indexOf(currLang)) }
        val requester = remember { FocusRequester() }

        // indexOf returns -1 when the current code is not in the list. Clamping it to 0 keeps
        // scrollToItem and the focus requester pointing at the first row rather than a nonexistent
        // one.
        if (selectedLang.intValue == -1) selectedLang.intValue = 0

        // Scroll to the selected language and focus it once the list has been laid out
        LaunchedEffect(Unit) {
            state.scrollToItem(selectedLang.intValue)
            // Waits one frame so the scrolled-to row is composed and holds the requester before
            // saveRequest is called on it.
            awaitFrame()
            requester.saveRequest()
        }

        LazyColumn(
            modifier = Modifier
                .wrapContentWidth()
                .padding(top = LocalAppDimens.current.value10dp)
                .settingLanguagesScrollbar(state = state)
                .height(270.dp),
            verticalArrangement = Arrangement.spacedBy(space = LocalAppDimens.current.value4dp),
            state = state,
            contentPadding = PaddingValues(all = LocalAppDimens.current.value6dp),
        ) {
            // Rows are addressed by position, so the same index ties the selection, the click
            // handler and the focus requester to one language code.
            items(count = languageList.size) { index: Int ->
                val name = Locale(languageList[index]).displayLanguage
                // Capitalizes only the first character of the localized name, so "français"
                // becomes "Français" and the rest stays as it is. An empty name is kept unchanged.
                var resName = if (name.isNotEmpty()) {
                    name.replaceFirstChar {
                        if (it.isLowerCase()) {
                            it.titlecase(Locale.getDefault())
                        } else {
                            it.toString()
                        }
                    }
                } else { name }

                // An entry whose language is "off" is shown as the localized Off text in upper
                // case. Every other entry gets its code appended, so "de" shows as "German (de)"
                // under an English default locale.
                val resultLang = if (Locale(languageList[index]).language.lowercase() != "OFF".lowercase()) {
                    resName + " " + "(${Locale(languageList[index]).language})"
                } else {
                    LocalAppLocalizator.current.translateStringRes(id = R.string.off).uppercase()
                }

                // Only the selected row receives the requester, so the initial focus lands on it.
                // After a click, recomposition moves the requester to the newly selected row.
                StbSettingsCheckItem(
                    onClick = {
                        selectedLang.intValue = index
                        onActionFunc.invoke(SettingsAction.OnSetDefaultSubsTrack(languageList[index]))
                    },
                    text = resultLang,
                    isSelected = selectedLang.intValue == index,
                    requester = if (selectedLang.intValue == index) requester else null
                )
            }
        }
    }
}

/*
 * When the panel is visible, writes the alphabetically sorted language codes and the current
 * locale's language into Compose state. It then scrolls to that language and, one frame later,
 * requests focus on the first item.
 */
package com.tordanor.android.login_ui.presentation.stb.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.compose.common.saveRequest

import kotlinx.coroutines.android.awaitFrame

suspend fun setupLanguagePanel(
    listState: LazyListState,
    firstItemRequester: FocusRequester,
    languagePanelVisible: State<Boolean>,
    appLangList: MutableState<List<String>>,
    defAppLang: MutableState<String>,
    selectedLang: MutableIntState,
) {
    // A hidden panel writes nothing, so all three states keep their previous values.
    if (!languagePanelVisible.value) return

    appLangList.value = AppConfigProvider.config.appLangsList
        .map { it.language }
        .sortedWith(compareBy { it })
    defAppLang.value = AppConfigProvider.config.selectedLanguageLocale.language
    // indexOf returns -1 when the current language is missing from the list, for example "fr"
    // against [de, en], and the scroll is then skipped.
    selectedLang.intValue = appLangList.value.indexOf(defAppLang.value)
    if (selectedLang.intValue != -1) {
        listState.scrollToItem(selectedLang.intValue)
    }

    awaitFrame()
    saveRequest(firstItemRequester)
}

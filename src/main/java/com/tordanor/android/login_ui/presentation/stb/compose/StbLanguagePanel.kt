/*
 * Draws the set-top-box language panel as a full-screen list over the login screen: a title, then
 * one button per language code. Its list, selected index and focus target start empty and are
 * filled once by setupLanguagePanel in a launched effect. A pick hides the panel through the
 * caller's callback and then sends a language change action.
 */
package com.tordanor.android.login_ui.presentation.stb.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp

import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.localization.getLangDisplayName
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.stb.StbCommonButton
import com.tordanor.android.base_ui.compose.stb.StbTextTitle1Bold

import java.util.Locale

import kotlin.reflect.KFunction1

/**
 * The app languages, sorted by code, the current one scrolled to and focused. Picking one hides
 * the panel and asks for the change.
 */
@Composable
fun StbLanguagePanel(updateLangPanelVisibility: (Boolean) -> Unit, onActionFunc: KFunction1<LoginActionStb, Unit>) {
    val listState = rememberLazyListState()
    val firstItemRequester = remember { FocusRequester() }
    val isVisible = remember { mutableStateOf(true) }
    val appLangList = remember { mutableStateOf<List<String>>(emptyList()) }
    val defAppLang = remember { mutableStateOf("") }
    // -1 matches no row, so no button shows the check or gets the shared requester until the setup
    // has run.
    val selectedLang = remember { mutableIntStateOf(-1) }
    // Fills the sorted codes, scrolls to the current one and focuses it.
    LaunchedEffect(Unit) { setupLanguagePanel(listState, firstItemRequester, isVisible, appLangList, defAppLang, selectedLang) }
    // The dark full-size box covers the login screen underneath.
    Box(modifier = Modifier.fillMaxSize().background(appColors.background.constantDark)) {
        LazyColumn(
            state = listState,
            modifier = Modifier.align(Alignment.Center).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The title is its own lazy item, so the indices from itemsIndexed count language rows
            // only and match selectedLang.
            item { StbTextTitle1Bold(text = LocalAppLocalizator.current.translateStringRes(R.string.change_language)) }
            itemsIndexed(appLangList.value) { index, code ->
                val locale = Locale(code)
                val name = getLangDisplayName(locale).replaceFirstChar { if (it.isLowerCase()) it.titlecase(locale) else it.toString() }
                // Only the selected row uses firstItemRequester, the requester handed to the
                // setup.
                val isSelected = index == selectedLang.intValue
                StbCommonButton(
                    text = if (isSelected) "✓ $name" else name, width = 480.dp, height = 56.dp,
                    focusRequester = if (isSelected) firstItemRequester else remember { FocusRequester() },
                ) {
                    // Marks the pick, hides the panel, then asks the use case for the change.
                    selectedLang.intValue = index
                    updateLangPanelVisibility(false)
                    onActionFunc(LoginActionStb.ChangeLanguage(code))
                }
            }
        }
    }
}

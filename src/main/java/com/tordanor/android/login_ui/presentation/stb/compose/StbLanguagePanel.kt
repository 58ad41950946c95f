package com.tordanor.android.login_ui.presentation.stb.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp

import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.localization.getLangDisplayName
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.stb.StbCommonButton
import com.tordanor.android.base_ui.compose.stb.StbTextTitle1Bold

import java.util.Locale

import kotlin.reflect.KFunction1

/**
 * The app languages, sorted by code, the current one focused first. Picking one hides the panel
 * and asks for the change.
 */
@Composable
fun StbLanguagePanel(updateLangPanelVisibility: (Boolean) -> Unit, onActionFunc: KFunction1<LoginActionStb, Unit>) {
    val languages = remember { AppConfigProvider.config.appLangsList.map { it.language }.sorted() }
    val current = AppConfigProvider.config.selectedLanguageLocale.language
    val currentRequester = remember { FocusRequester() }
    Box(modifier = Modifier.fillMaxSize().background(appColors.background.constantDark)) {
        LazyColumn(
            modifier = Modifier.align(Alignment.Center).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            item { StbTextTitle1Bold(text = LocalAppLocalizator.current.translateStringRes(R.string.change_language)) }
            items(languages) { code ->
                val locale = Locale(code)
                val name = getLangDisplayName(locale).replaceFirstChar { if (it.isLowerCase()) it.titlecase(locale) else it.toString() }
                StbCommonButton(
                    text = if (code == current) "✓ $name" else name, width = 480.dp, height = 56.dp,
                    focusRequester = if (code == current) currentRequester else remember { FocusRequester() },
                ) {
                    updateLangPanelVisibility(false)
                    onActionFunc(LoginActionStb.ChangeLanguage(code))
                }
            }
        }
    }
    LaunchedEffect(Unit) { runCatching { currentRequester.requestFocus() } }
}

/*
 * Builds the mobile-style subtitle language panel, with a header and back action above a rounded
 * dark box that lists languages. The rows come from langList, but each one is displayed using its
 * matching AppLang from appLangList, joined by id. The box width follows panelVisible through
 * getScreenFraction. Row callbacks report back through updateLangPanelVisibility and the
 * caller-owned selectedLang state.
 */
package com.tordanor.android.login_ui.presentation.stb.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.freeworldnora.android.R
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.mobile.components.MobileBaseHeaderPart

@Composable
fun ColumnScope.StbLanguagePanelHeaderContent(
    onBack: () -> Unit,
    panelVisible: MutableState<Boolean>,
    langList: List<Lang>,
    appLangList: MutableState<List<AppLang>?>,
    updateLangPanelVisibility: (Boolean) -> Unit,
    selectedLang: MutableState<Int>,
) {

    MobileBaseHeaderPart(
        title = LocalAppLocalizator.current.translateStringRes(R.string.subtitles),
        onBack = remember { { onBack() } },
        onClose = {}
    )

    // The width fraction is recomputed from panelVisible.value on every recomposition, so flipping
    // that state resizes the box.
    val langListModifier = Modifier
        .padding(bottom = LocalAppDimens.current.value60dp)
        .fillMaxWidth(getScreenFraction(panelVisible.value))
        .fillMaxHeight(1f)
        .background(
            color = LocalAppColors.current.surface.dark,
            shape = RoundedCornerShape(LocalAppDimens.current.value16dp)
        )

    Column(
        modifier = langListModifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {

        LazyColumn(modifier = Modifier.fillMaxWidth(), content = {
            items(
                items = langList,
                itemContent = { langItem ->
                    MobileLangListItem(
                        langItem = appLangList.value?.toMutableList()?.find { it.id == langItem.id } ?: return@items,
                        {
                            // Choosing a language closes the panel.
                            updateLangPanelVisibility(false)
                        }, {
                            // Stores the Int reported by the row so the caller sees the new
                            // selection.
                            selectedLang.value = it
                        }
                    )
                }
            )
        })
    }
}

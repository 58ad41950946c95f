/*
 * Lays out the set-top-box language chooser inside an animated-visibility scope, with a black
 * title strip above a scrollable list of language rows. Its data arrives as shared Compose state,
 * so the list reads appLangList on each recomposition. Each row receives the same selectedLang
 * holder and firstItemRequester, which tie selection and initial focus together across rows. The
 * caller owns listState, which drives scrolling and also decides whether a scrollbar is drawn.
 */
package com.tordanor.android.login_ui.presentation.stb.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import com.freeworldnora.android.R
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import kotlin.reflect.KFunction1

@Composable
fun AnimatedVisibilityScope.StbLanguagePanelFocusContent(
    listState: LazyListState,
    updateLangPanelVisibility: (Boolean) -> Unit,
    onActionFunc: KFunction1<LoginActionStb, Unit>,
    appLangList: MutableState<List<AppLang>?>,
    firstItemRequester: FocusRequester,
    selectedLang: MutableIntState,
) {

    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // The header strip takes 13.24% of the column height, so a 1080-pixel-high column gives it
        // about 143 pixels, and the list below is laid out after it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.1324f)
                .background(Color.Black, RectangleShape),
            contentAlignment = Alignment.TopStart
        ) {

            StbTextTitle1Bold(
                modifier = Modifier.align(Alignment.Center),
                text = LocalAppLocalizator.current.translateStringRes(R.string.change_language),
                color = LocalAppColors.current.textAndIcons.primary,
            )
        }

        // focusGroup groups the rows so that directional focus moves among them as one unit before
        // it leaves the list.
        val modifier = Modifier
            .wrapContentWidth()
            .fillMaxHeight(1f)
            .padding(top = LocalAppDimens.current.value10dp)
            .focusGroup()
            .let {
                // The scrollbar is added only while more content lies below the visible area; once
                // the list reaches its end, canScrollForward becomes false and the next
                // recomposition drops the scrollbar.
                if (listState.canScrollForward) {
                    it.then(Modifier.settingLanguagesScrollbar(listState))
                } else it.then(Modifier)
            }
        LazyColumn(
            modifier = modifier,
            state = listState,
            content = {
                itemsIndexed(appLangList.value ?: emptyList()) { index, item ->
                    StbSettingsLanguageItem(
                        index,
                        LocalAppLocalizator.current,
                        updateLangPanelVisibility,
                        onActionFunc,
                        selectedLang,
                        firstItemRequester
                    )
                }
            },
            contentPadding = PaddingValues(all = LocalAppDimens.current.value6dp),
            verticalArrangement = Arrangement.spacedBy(LocalAppDimens.current.value4dp),
        )
    }
}

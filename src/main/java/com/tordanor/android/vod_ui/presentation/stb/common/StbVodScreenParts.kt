/*
 * Holds the pieces the set-top box VOD screens share: a UiUpdater attached to a view model for as
 * long as a screen is composed, a centred loading text, and a column of a paging source's items.
 * The column follows the source's list flow and asks the source for a page per index as entries
 * compose.
 */
package com.tordanor.android.vod_ui.presentation.stb.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.UiUpdater
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator

/** The screen's update bus, handed to its view model while the screen is shown. */
@Composable
fun rememberScreenUiUpdater(attach: (UiUpdater?) -> Unit): UiUpdater {
    // One updater per composition lifetime, so attach and the caller see the same instance.
    val uiUpdater = remember { UiUpdater() }
    // Keyed on Unit, so attach gets the updater once on entering and null once on leaving; a
    // different attach lambda passed later is never called.
    DisposableEffect(Unit) {
        attach(uiUpdater)
        onDispose { attach(null) }
    }
    return uiUpdater
}

@Composable
fun StbVodLoading() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(text = LocalAppLocalizator.current.translateStringRes(R.string.vod_loading))
    }
}

/**
 * A list's items as buttons (a scrolling column), loaded page by page as they are reached; selected marks the
 * current one. Items not loaded yet show as empty buttons.
 */
@Composable
fun <T : BaseNameEntity> StbVodItemsColumn(
    source: PagingSource<T>,
    selectedId: Int?,
    onClick: (T) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Starts from the current dataList so the first frame is not empty, then redraws with each
    // list linkListFlow emits.
    val items by source.linkListFlow().collectAsState(initial = source.dataList)
    // The column is not lazy, so every entry of the list composes, and asks for its page, at once
    // rather than only those scrolled into view.
    Column(modifier = modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        items.forEachIndexed { index, item ->
            LaunchedEffect(index) { source.loadPageIfNeed(index) }
            Button(onClick = { item?.let(onClick) }, enabled = item != null) {
                // The marker goes only to the entry whose id equals selectedId.
                Text(text = (if (item != null && item.id == selectedId) "▶ " else "") + (item?.name ?: ""))
            }
        }
    }
}

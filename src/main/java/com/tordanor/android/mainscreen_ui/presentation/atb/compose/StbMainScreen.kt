/*
 * Draws the stb home from the view model's UI state: for content, one column entry per row type,
 * each with a header and a lazy line of items fed by that row's paging source. Each row asks for
 * its first page when first shown, collects its item list, and asks for more whenever a
 * not-yet-loaded slot is composed. Item clicks go through a remembered StbMainScreenItemClick,
 * which either sends an action to the use case or opens a gate dialog. The content dialogs and the
 * player host are composed for every state, loading included.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CustomSourceType
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.media.BannersContentEntity
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.base_ui.compose.stb.popups.StbUnAvailableContentDialogs
import com.tordanor.android.mainscreen_ui.presentation.atb.StbMainViewModel
import com.tordanor.android.mainscreen_ui.presentation.common.MainScreenUiStateMain
import com.tordanor.media_ui.compose.PlayerHost

/** The stb home: its rows in order, each a header (see-all) and a line of items. */
@Composable
fun StbMainScreen(viewModel: StbMainViewModel) {
    val dialogManager = LocalDialogManager.current
    val onAction = viewModel.mainScreenUseCase::onAction
    // A new click handler is built only when the dialog manager changes; otherwise the one from
    // the first composition is reused.
    val itemClick = remember(dialogManager) { StbMainScreenItemClick(dialogManager, onAction) }
    // Loading, and any state other than Content or Empty, draws no rows, but the dialogs and
    // player below are still composed.
    when (val state = viewModel.uiState.value) {
        is MainScreenUiStateMain.Content -> LazyColumn {
            // A row type for which rowSource returns null is skipped, so it takes no space in the
            // column.
            items(state.source.rows) { type ->
                state.source.rowSource(type)?.let { StbMainScreenRow(type, it, itemClick, onAction) }
            }
        }
        // An empty home draws only an empty text, with no rows or headers.
        MainScreenUiStateMain.Empty -> Text("")
        else -> Unit
    }
    // The content dialogs (PIN, access list, payment) that this screen hands to the dialog manager.
    StbUnAvailableContentDialogs()
    PlayerHost(viewModel::mediaObjectStateFlow)
}

@Composable
private fun StbMainScreenRow(
    type: SourceDataType,
    source: PagingSource<BaseNameEntity>,
    itemClick: StbMainScreenItemClick,
    onAction: (com.tordanor.android.base_core.domain.Action) -> Unit,
) {
    val context = LocalContext.current
    // Keyed on the source, so a new source after the rows are reloaded asks for its first page
    // again.
    LaunchedEffect(source) { source.loadPageIfNeed(0) }
    // dataList is shown until the flow emits; its null entries are slots whose page is not loaded
    // yet.
    val items by source.linkListFlow().collectAsState(source.dataList)
    Column(Modifier.padding(8.dp)) {
        // Only custom row types have a header name; others get an empty header. A click sends
        // nothing when stbSeeAllAction finds no see-all for the row.
        Text(
            text = (type as? CustomSourceType)?.customData?.name ?: "",
            modifier = Modifier.clickable { stbSeeAllAction(type, items)?.let(onAction) },
        )
        LazyRow {
            itemsIndexed(items) { index, item ->
                if (item != null) {
                    // Banners go through banner() with their index, which the shared filter uses;
                    // every other item goes through invoke with its row type.
                    Text(item.name, Modifier.padding(4.dp).clickable { if (item is BannersContentEntity) itemClick.banner(context, item, index, type) else itemClick(item, type) })
                } else {
                    // A placeholder slot asks the source to load at its own index, once for as
                    // long as that slot stays composed.
                    LaunchedEffect(index) { source.loadPageIfNeed(index) }
                }
            }
        }
    }
}

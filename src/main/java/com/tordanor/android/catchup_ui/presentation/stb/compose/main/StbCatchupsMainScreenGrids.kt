/*
 * Lays out the stb catch-up main screen: a row of category chips, and a three-column grid of the
 * category's channels. Once a channel is opened, its day chips and that day's programme cards
 * appear beside the grid. Every click becomes a CatchupMainAction passed to catchupAction, and
 * nothing is changed here directly. Channel cells come from stbCatchupsChannelGridItem, which
 * shares updatersMap with the UiUpdater listener so that channel cards can be refreshed by id.
 * channelItemKeyHandler registers a channel card as the nav bar's return target on Left and
 * returns false, so the key still moves focus.
 */
package com.tordanor.android.catchup_ui.presentation.stb.compose.main

import com.tordanor.android.base_ui.compose.stb.StbChip
import androidx.collection.MutableScatterMap
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.CardScale
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_ui.common.getTypeHeader
import com.tordanor.android.base_ui.compose.LocalUiUpdater
import com.tordanor.android.base_ui.compose.handleEventForAnyList
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.stb.CustomFocusManager
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.rememberedListScreenState
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.base_ui.compose.stb.nav_bar.NavBarController
import com.tordanor.android.catchup_ui.presentation.common.SelectedCatchupData
import kotlinx.collections.immutable.PersistentList
import kotlin.reflect.KFunction1

/** The catch-up categories; the selected one is marked. */
@Composable
fun StbCatchupsScreenCategories(
    catchupTypes: List<SourceDataType>,
    selectedCatchupId: Int,
    catchupAction: KFunction1<CatchupMainAction, Unit>,
    categoryFocusRequester: FocusRequester,
) {
    // Attaching categoryFocusRequester to the row lets other parts of the screen send focus back
    // to the categories.
    Row(
        modifier = Modifier.padding(start = appDimens.value64dp).focusRequester(categoryFocusRequester),
        horizontalArrangement = Arrangement.spacedBy(appDimens.value8dp),
    ) {
        // A chip is marked when its typeId equals selectedCatchupId; clicking it sends
        // SelectCategory for that type.
        catchupTypes.forEach { type ->
            StbChip(type.getTypeHeader(true), type.typeId == selectedCatchupId) { catchupAction(CatchupMainAction.SelectCategory(type)) }
        }
    }
}

/**
 * The channels of the category (a click opens one's programmes), and beside them the opened
 * channel's days and the selected day's programmes (a click plays one).
 */
@Composable
fun StbCatchupsMainScreenGrids(
    modifier: Modifier,
    selectedItemId: Int?,
    selectedCatchup: Catchup?,
    selectedCatchupDto: SelectedCatchupData?,
    programsItemsList: PersistentList<Catchup>,
    selectedDate: Long?,
    catchupAction: KFunction1<CatchupMainAction, Unit>,
    categoryFocusRequester: FocusRequester,
    categoryFocusManager: CustomFocusManager,
    datesFocusManager: CustomFocusManager,
    programsTableFocusManager: CustomFocusManager,
    isBackAvailable: Boolean,
) {
    val navBar = LocalNavBarController.current
    // The UiUpdater provided by the enclosing screen; the effect below restarts if it changes.
    val updater = LocalUiUpdater.current
    // The same map is handed both to the channel cells and to the update handler, so both work on
    // one map that survives recomposition.
    val updatersMap = remember { MutableScatterMap<Int, MutableIntState>() }
    val screenStateListener = rememberedListScreenState(0)
    // Channel cards are refreshed by id when their item changes (a PIN unlock, a purchase).
    LaunchedEffect(updater) { updater.handleEventForAnyList(updatersMap, com.tordanor.android.base_core.domain.tv_core.ChannelItem::class.java.toString(), null) }
    Row(
        modifier = modifier.fillMaxWidth().padding(start = appDimens.value64dp, top = appDimens.value16dp),
        horizontalArrangement = Arrangement.spacedBy(appDimens.value24dp),
    ) {
        // The category's channels, three a row; a click opens the channel's programmes.
        val channelItem = stbCatchupsChannelGridItem(
            programsItemsList, navBar, selectedCatchup?.id, updatersMap,
            { catchupAction(CatchupMainAction.SelectChannel(it)) }, true, screenStateListener,
        )
        // GridCells.Fixed(3) gives three equal columns whatever the width. The grid takes half the
        // row through weight(1f) when the programme column is shown, and the whole row when it is
        // not.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.weight(1f).fillMaxHeight(),
            verticalArrangement = Arrangement.spacedBy(appDimens.value8dp),
            horizontalArrangement = Arrangement.spacedBy(appDimens.value8dp),
        ) {
            // Cells are keyed by catch-up id, so each cell's state stays with its channel when the
            // list changes. Compose rejects a list that holds the same id twice.
            items(programsItemsList.size, key = { programsItemsList[it].id }) { index -> channelItem(index) }
        }
        // The programme column appears only when both the opened channel and its data are present;
        // either being null hides it.
        if (selectedCatchup != null && selectedCatchupDto != null) {
            val context = LocalContext.current
            // The programme cards get their own list state, starting at index 0 and kept while the
            // column stays composed.
            val programmesState = rememberedListScreenState(0)
            Column(modifier = Modifier.weight(1f).fillMaxHeight(), verticalArrangement = Arrangement.spacedBy(appDimens.value8dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(appDimens.value8dp)) {
                    // Each day is in epoch seconds and is scaled to milliseconds for the header
                    // label; a null selectedDate marks no chip.
                    selectedCatchupDto.days.forEach { day ->
                        StbChip(DateFormatUtils.formEpgHeaderDateString(context, day * 1000), day == selectedDate) {
                            catchupAction(CatchupMainAction.SelectDate(day))
                        }
                    }
                }
                // A plain scrolling column rather than a lazy list, so every programme of the day
                // is composed at once.
                Column(modifier = Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(appDimens.value4dp)) {
                    // key(programme.id) ties the remembered interaction source and focus requester
                    // to the programme rather than to its position, so they follow it when the
                    // list changes.
                    selectedCatchupDto.programmes.forEachIndexed { index, programme -> key(programme.id) {
                        val sourceItem = remember { MutableInteractionSource() }
                        val requester = remember { FocusRequester() }
                        // The programme whose id equals selectedItemId gets the dark2 container,
                        // the others get dark3, and the focused card gets dark. A click sends
                        // SelectProgramme with the opened channel.
                        Card(
                            onClick = { catchupAction(CatchupMainAction.SelectProgramme(selectedCatchup, programme)) },
                            modifier = Modifier.fillMaxWidth().focusRequester(requester),
                            scale = CardScale.None,
                            colors = CardDefaults.colors(
                                containerColor = if (programme.id == selectedItemId) appColors.surface.dark2 else appColors.surface.dark3,
                                focusedContainerColor = appColors.surface.dark,
                            ),
                            interactionSource = sourceItem,
                        ) {
                            // ProgrammeGridCardContent returns composable card content, which is
                            // called here in place with the card's scope and the current composer.
                            // It receives the same source and requester as the card.
                            ProgrammeGridCardContent(programme, true, programmesState, index, requester, selectedItemId, sourceItem)(this, currentComposer, 0)
                        }
                    } }
                }
            }
        }
    }
}

/**
 * Left from a channel card marks it as where focus comes back from the nav bar; the key itself
 * moves focus on as usual.
 */
internal fun channelItemKeyHandler(navBar: NavBarController, requester: FocusRequester): (KeyEvent) -> Boolean = { event ->
    if (event.key == Key.DirectionLeft && event.type == KeyEventType.KeyDown) navBar.setBasicContentRequesterForFeature(requester)
    false
}

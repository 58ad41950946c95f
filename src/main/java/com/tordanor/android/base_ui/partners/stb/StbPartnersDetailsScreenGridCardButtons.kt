/*
 * Draws the per-item content for several different lazy lists and grids, with classId choosing the
 * branch and each branch reading the three captured Any? values and the two invoke arguments by
 * casting them. Branch 0 builds a partner product's buttons, 1 a category item, 2 a date card, 3
 * the catchup player's info header, and any other value a live event's buttons. The casts are
 * unchecked, so the values passed to the constructor and to invoke must match the branch, or
 * composition throws ClassCastException.
 */
package com.tordanor.android.base_ui.partners.stb

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember

import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventsAction
import com.tordanor.android.base_core.domain.live_events.LiveEventsState
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_ui.common.getTypeHeader
import com.tordanor.android.base_ui.compose.stb.base_details_screen.StbFakeFocusEngine
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.catchup_ui.presentation.common.CatchupPlayerUiState
import com.tordanor.android.live_events_ui.presentation.stb.compose.preview.StbLiveEventsDetailsGridCardButtonsNew
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler

import kotlinx.collections.immutable.PersistentList

import android.content.Context

import com.tordanor.android.base_core.DateFormatUtils

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.reflect.KFunction1

// classId picks which item content is drawn; the captured values change meaning per variant
class StbPartnersDetailsScreenGridCardButtons(
    private val classId: Int,
    private val dialogManager: Any?,
    private val onActionFunc: Any?,
    private val fakeFocusEngine: Any?,
) {
    @Composable
    operator fun invoke(first: Any, second: Any): Unit = when (classId) {
        0 -> {
            val item = first as PartnerProductItem
            val index = second as Int
            // Keyed on the item, so the handler is rebuilt when the item at this position is
            // replaced.
            val playClick = remember(item) {
                StbPartnersDetailsScreenPlayClick(
                    item,
                    onActionFunc as (Any) -> Unit,
                    dialogManager as DialogManager
                )
            }
            StbPartnersDetailsGridCardButtonsNew(
                item,
                playClick,
                fakeFocusEngine as StbFakeFocusEngine,
                index
            )
        }
        1 -> {
            val item = (first as LazyItemScope)
            val index = second as Int
            // In this branch fakeFocusEngine carries the category list, and index picks the entry
            // for this slot.
            val type = (fakeFocusEngine as List<SourceDataType>)[index]
            key(type) {
                // remember has no keys, but the surrounding key(type) starts a fresh group when
                // the type changes, so the lambda never keeps an old type.
                val onSelectItem = remember { { (onActionFunc as (SourceDataType) -> Unit).invoke(type) } }
                val categoryName = type.getTypeHeader(false)
                // dialogManager holds the selected type id here, and the item is highlighted when
                // that id equals this type's typeId.
                val isSelected = (dialogManager as Int?) == type.typeId
                MobileTvCategoryItem(
                    categoryName = categoryName,
                    isButtonSelected = isSelected,
                    onSelectItem = onSelectItem
                )
            }
        }
        2 -> {
            val item = (first as LazyGridItemScope)
            val index = second as Int
            // fakeFocusEngine holds the date list here, and each value is later read as epoch
            // milliseconds by Date(date).
            val date = (fakeFocusEngine as PersistentList<Long>)[index]
            key(date) {
                val modifier = Modifier
                    .width(appDimens.value207dp)
                    .height(appDimens.getDpByValue(52.5f))
                // In this branch dialogManager is the click callback and onActionFunc the selected
                // date, the reverse of the roles in branch 1.
                val onClickItemFunc = dialogManager as (Long) -> Unit
                val onClick = remember { { onClickItemFunc.invoke(date) } }
                // The selected date gets dark2 and primary text, and all other dates get dark and
                // secondary; for example, a null selection leaves every card in the unselected
                // colours.
                val selectedDate = onActionFunc as Long?
                val containerColor = if (selectedDate != date) appColors.surface.dark else appColors.surface.dark2
                val contentColor =
                    if (selectedDate != date) appColors.textAndIcons.secondary else appColors.textAndIcons.primary
                Card(
                    onClick = onClick,
                    modifier = modifier,
                    shape = RoundedCornerShape(appDimens.value4dp),
                    colors = CardDefaults.cardColors(containerColor = containerColor, contentColor = contentColor),
                ) {
                    // Shows the day and abbreviated month in the device's default locale, and a
                    // new formatter is built on each recomposition.
                    Text(text = SimpleDateFormat("dd MMM", Locale.getDefault()).format(Date(date)))
                }
            }
        }
        3 -> {
            // Here the invoke arguments are a player handler and a focus requester rather than an
            // item and an index.
            val player = first as StbPlayerStateHandler
            val videoUrlFocusRequester = second as FocusRequester
            // onActionFunc is the catchup content state and dialogManager is the Context used to
            // format the program's start and end seconds.
            val state = onActionFunc as MutableState<CatchupPlayerUiState.Content>
            val itemName = state.value.selectedCatchup.catchupChannel.name ?: StringBuilder().toString()
            val selectedProgram = state.value.selectedProgram
            val context = dialogManager as Context
            StbPlayerBaseInfo(
                itemName,
                formSmartCatchupCardLabelString(
                    DateFormatUtils.formTimeString(context, selectedProgram.startSec),
                    DateFormatUtils.formTimeString(context, selectedProgram.endSec),
                    selectedProgram.startSec,
                    false,
                    "",
                    "",
                    false,
                    false,
                    context,
                    selectedProgram.endSec
                )
            )
        }
        else -> {
            val item = first as LiveEvent
            val index = second as Int
            // dialogManager holds the source data type here, and it seeds the UpdateModelAction
            // that the live event buttons receive along with the action callback.
            val sourceDataType = dialogManager as SourceDataType
            StbLiveEventsDetailsGridCardButtonsNew(
                item,
                onActionFunc as KFunction1<LiveEventsAction, Unit>,
                LiveEventsAction.UpdateModelAction(
                    item,
                    LiveEventsState.Player(sourceDataType),
                    NavigationItems.LIVE_EVENTS_PREVIEW,
                    false
                ),
                fakeFocusEngine as StbFakeFocusEngine,
                index
            )
        }
    }
}

/*
 * Draws the guide grid from a ready pixel layout: a header of time slots, then one row per channel
 * made of a channel card and programme cards placed at the x offset and width that spanOf gives.
 * The header and every row's programme area use one shared horizontal scroll state, while the
 * whole grid scrolls vertically. The callbacks arrive as KFunction values and are cast at the call
 * to (Int) -> Unit or (Int, Int) -> Unit, so they must take exactly those arguments. focusedCell
 * decides, on each composition, which cards carry the three focus requesters.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.CardScale
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody2Regular
import com.tordanor.android.base_ui.compose.stb.StbTextCaption1Bold
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePxDimensions
import kotlin.reflect.KFunction

/**
 * The pixel programme guide: a header of [columnCount] time slots over [rowCount] channel rows,
 * each a channel cell and its programmes placed by start time and as wide as they last. The cell
 * at [focusedCell] (row, programme) holds [gridFocusRequester]; focusing a programme reports
 * (row, programme) to [onFocusChange]; [selectedIndex] marks the selected channel's row.
 * onProgramClick takes (row, programme), onChannelClick the row.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun StbEpgGrid(
    dimensions: ProgramGuidePxDimensions,
    onProgramClick: KFunction<Unit>,
    onChannelClick: KFunction<Unit>,
    rowCount: Int,
    columnCount: Int,
    focusedCell: Pair<Int, Int>,
    gridFocusRequester: FocusRequester,
    channelsFocusRequester: FocusRequester,
    programsFocusRequester: FocusRequester,
    onFocusChange: KFunction<Unit>,
    selectedIndex: Int?,
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // The layout holds whole pixels while size modifiers take Dp, so every width and height passes
    // through this conversion at the current density.
    val px = { value: Int -> with(density) { value.toDp() } }
    // The header and all rows are given this same state, so they keep one horizontal position.
    val timeline = rememberScrollState()
    // The focused programme is brought into view, a little after the channel column.
    LaunchedEffect(dimensions, focusedCell) {
        // Both lookups use getOrNull, so a focusedCell outside the rows or past that row's
        // programmes leaves the scroll where it is.
        val programme = dimensions.rows.getOrNull(focusedCell.first)?.programmes?.getOrNull(focusedCell.second)
        // spanOf clamps to the day, so a programme that began the evening before scrolls to x = 0.
        if (programme != null) timeline.scrollTo(dimensions.spanOf(programme).first)
    }
    Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
        Row {
            // Blank space as wide as the channel column keeps the slot labels above the programmes
            // they label.
            Spacer(Modifier.width(px(dimensions.channelWidthPx)))
            Row(modifier = Modifier.horizontalScroll(timeline)) {
                // At most columnCount slots get a label, and each slot start is handed over in
                // whole seconds.
                dimensions.intervals.take(columnCount).forEach { slot ->
                    StbTextCaption1Bold(
                        text = DateFormatUtils.formTimeString(context, slot / 1000),
                        color = appColors.textAndIcons.secondary,
                        modifier = Modifier.width(px(dimensions.intervalWidthPx)).padding(appDimens.value4dp),
                        maxLines = 1,
                    )
                }
            }
        }
        // rowCount must not exceed dimensions.rows.size, since rows are read by index and an extra
        // row throws.
        for (row in 0 until rowCount) {
            val item = dimensions.rows[row]
            val isFocusedRow = row == focusedCell.first
            // Without a programme to hold the grid's requester (none that day), the channel cell holds it.
            val hasFocusedProgramme = item.programmes.getOrNull(focusedCell.second)?.let { dimensions.spanOf(it).second > 0 } == true
            Row(modifier = Modifier.height(px(dimensions.rowHeightPx)).padding(vertical = appDimens.value2dp)) {
                // Selecting the card reports its row; the focused row's channel card always holds
                // channelsFocusRequester, and selectedIndex only changes its colour.
                Card(
                    onClick = { (onChannelClick as (Int) -> Unit)(row) },
                    modifier = Modifier.width(px(dimensions.channelWidthPx)).fillMaxHeight()
                        .then(if (isFocusedRow) Modifier.focusRequester(channelsFocusRequester) else Modifier)
                        .then(if (isFocusedRow && !hasFocusedProgramme) Modifier.focusRequester(gridFocusRequester) else Modifier),
                    scale = CardScale.None,
                    colors = CardDefaults.colors(
                        containerColor = if (row == selectedIndex) appColors.surface.dark2 else appColors.surface.dark3,
                        focusedContainerColor = appColors.surface.dark,
                    ),
                ) {
                    StbTextCaption1Bold(
                        text = "${item.tvChannel.channel.channelNumber}. ${item.tvChannel.name}",
                        color = appColors.textAndIcons.primary,
                        modifier = Modifier.padding(appDimens.value8dp),
                        maxLines = 1,
                    )
                }
                Box(modifier = Modifier.horizontalScroll(timeline)) {
                    // The inner box is the whole timeline wide, so a card's offset is its x from
                    // the day's start; for example, 48 slots of 560 px make 26,880 px.
                    Box(modifier = Modifier.width(px(dimensions.timelineWidthPx)).fillMaxHeight()) {
                        // index counts every programme, drawn or not, so callbacks report
                        // positions in item.programmes; the focused row's first programme takes
                        // programsFocusRequester only when it has width.
                        item.programmes.forEachIndexed { index, programme ->
                            val (start, width) = dimensions.spanOf(programme)
                            // Example with 560 px per 30-minute slot and a day starting at 00:00:
                            // 20:15–21:00 gives start 72,900,000 × 560 / 1,800,000 = 22,680 and
                            // width 23,520 − 22,680 = 840.
                            if (width > 0) Card(
                                onClick = { (onProgramClick as (Int, Int) -> Unit)(row, index) },
                                modifier = Modifier.offset { IntOffset(start, 0) }.width(px(width)).fillMaxHeight()
                                    .then(if (isFocusedRow && index == focusedCell.second) Modifier.focusRequester(gridFocusRequester) else Modifier)
                                    .then(if (isFocusedRow && index == 0) Modifier.focusRequester(programsFocusRequester) else Modifier)
                                    .onFocusChanged { if (it.isFocused) (onFocusChange as (Int, Int) -> Unit)(row, index) },
                                scale = CardScale.None,
                                colors = CardDefaults.colors(containerColor = appColors.surface.dark3, focusedContainerColor = appColors.surface.dark2),
                            ) {
                                // Time range above title, each cut to one line; a missing title
                                // shows as empty text.
                                Column(modifier = Modifier.padding(appDimens.value8dp)) {
                                    StbTextCaption1Bold(
                                        text = DateFormatUtils.formProgrammeTimeString(context, programme.startMillis, programme.stopMillis),
                                        color = appColors.textAndIcons.secondary,
                                        maxLines = 1,
                                    )
                                    StbTextBody2Regular(text = programme.title ?: "", color = appColors.textAndIcons.primary, maxLines = 1)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

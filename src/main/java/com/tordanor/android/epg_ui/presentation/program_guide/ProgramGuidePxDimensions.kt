package com.tordanor.android.epg_ui.presentation.program_guide

import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.base_core.domain.tv_core.epg.EpgProgramme

/**
 * Where the pixel programme guide puts things: the day from [startMillis] cut into [intervals]
 * (the header's time slots, each [intervalMillis] long and [intervalWidthPx] wide), a channel
 * column [channelWidthPx] wide, and one row [rowHeightPx] high per channel of [rows].
 */
class ProgramGuidePxDimensions(
    val startMillis: Long,
    val intervalMillis: Long,
    val intervals: List<Long>,
    val intervalWidthPx: Int,
    val rowHeightPx: Int,
    val channelWidthPx: Int,
    val rows: List<EpgItem>,
) {
    /** The timeline's width: every interval side by side. */
    val timelineWidthPx: Int get() = intervals.size * intervalWidthPx

    /** A moment's distance from the timeline's start, held inside the timeline. */
    fun xOf(millis: Long): Int = ((millis - startMillis) * intervalWidthPx / intervalMillis).toInt().coerceIn(0, timelineWidthPx)

    /** A programme's span on the timeline (start, width); a programme crossing midnight is cut at the day's edges. */
    fun spanOf(programme: EpgProgramme): Pair<Int, Int> {
        val start = xOf(programme.startMillis)
        return start to (xOf(programme.stopMillis) - start)
    }
}

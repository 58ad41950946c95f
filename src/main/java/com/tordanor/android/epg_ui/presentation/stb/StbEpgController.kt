package com.tordanor.android.epg_ui.presentation.stb

import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.epg_ui.presentation.EpgMainUiState
import com.tordanor.android.epg_ui.presentation.program_guide.ProgramGuidePxDimensions

/** The stb guide grid's data: the rows of the day shown, and the pixel layout built from them. */
class StbEpgController {
    /** The channels' rows of the shown day; null until the guide has content. */
    var source: Rows? = null
        private set

    class Rows(val dataList: List<EpgItem>)

    /** Takes the content's rows and lays its day out in [slotMillis] slots of the given pixel sizes. */
    fun layout(content: EpgMainUiState.Content, slotMillis: Long, slotWidthPx: Int, rowHeightPx: Int, channelWidthPx: Int): ProgramGuidePxDimensions {
        source = Rows(content.items)
        val dayEnd = content.selectedDay + DAY_MILLIS
        val intervals = generateSequence(content.selectedDay) { it + slotMillis }.takeWhile { it < dayEnd }.toList()
        return ProgramGuidePxDimensions(content.selectedDay, slotMillis, intervals, slotWidthPx, rowHeightPx, channelWidthPx, content.items)
    }

    private companion object {
        const val DAY_MILLIS = 86_400_000L
    }
}

package com.tordanor.android.epg_ui.presentation.stb

import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.epg_core.EpgSelectedProgramme
import kotlinx.coroutines.flow.StateFlow

/** What the programme dialog shows: the channel's guide row, the picked programme and the clock. */
class StbEpgDialogData(
    val epgItem: EpgItem,
    val selectedProgram: EpgSelectedProgramme?,
    private val clock: StateFlow<Long>,
) {
    fun timeFlow(): StateFlow<Long> = clock
}

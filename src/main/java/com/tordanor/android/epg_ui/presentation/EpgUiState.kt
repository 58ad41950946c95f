package com.tordanor.android.epg_ui.presentation

import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.epg_core.EpgSelectedProgramme
import com.tordanor.android.tv_core.ChannelGate

/** Any state of the guide screens. */
interface EpgUiState

/** The guide itself. */
sealed class EpgMainUiState : EpgUiState {
    object Loading : EpgMainUiState()

    object Empty : EpgMainUiState()

    /**
     * items: each channel with the selected day's programmes in time order; days: the local
     * midnights (epoch millis) the guide covers; selectedItem: the picked programme.
     */
    data class Content(
        val types: List<SourceDataType>,
        val selectedType: SourceDataType?,
        val days: List<Long>,
        val selectedDay: Long,
        val items: List<EpgItem>,
        val selectedChannel: ChannelItem?,
        val selectedItem: EpgSelectedProgramme?,
    ) : EpgMainUiState()
}

/** A playback from the guide that was refused, and why (PIN, ACL, payment). */
data class EpgRefusal(val channelId: Int, val gate: ChannelGate)

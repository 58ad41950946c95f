package com.tordanor.android.epg_core

import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem

/**
 * The guide's state: category types, the channels of the selected one with all their programmes
 * (epgItems), the days the programmes cover (local midnights, epoch millis), the selected day,
 * channel and programme.
 */
data class EpgModel(
    val types: List<SourceDataType> = emptyList(),
    val selectedType: SourceDataType? = null,
    val channels: List<ChannelItem> = emptyList(),
    val epgItems: List<EpgItem> = emptyList(),
    val days: List<Long> = emptyList(),
    val selectedDay: Long = 0L,
    val selectedChannel: ChannelItem? = null,
    val selectedProgramme: EpgSelectedProgramme? = null,
    val isLoading: Boolean = true,
) {
    /** Each channel with the programmes that overlap the selected day, in time order. */
    fun dayItems(): List<EpgItem> {
        val end = selectedDay + DAY_MILLIS
        return epgItems.map { item ->
            EpgItem(item.tvChannel, item.programmes.filter { it.stopMillis > selectedDay && it.startMillis < end }.sortedBy { it.startMillis })
        }
    }

    companion object {
        const val DAY_MILLIS = 24L * 60 * 60 * 1000
    }
}

/** The guide model at the time of an event. */
data class EpgModelValue(val model: EpgModel, val event: Event)

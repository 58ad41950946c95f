/*
 * Each of the three screen states carries its row type as data, so two states are equal only when
 * both the screen and the type match.
 */
package com.tordanor.android.base_core.domain.live_events

import com.tordanor.android.base_core.domain.SourceDataType

/** Which live-events screen is open, for which row. */
sealed class LiveEventsState(open val type: SourceDataType) {
    data class List(override val type: SourceDataType) : LiveEventsState(type)
    data class Preview(override val type: SourceDataType) : LiveEventsState(type)
    data class Player(override val type: SourceDataType) : LiveEventsState(type)
}

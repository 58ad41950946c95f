package com.tordanor.android.live_events_core

import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.tv_core.live.TVUrl
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel

/** Live events as the live-events use case reads them. */
interface LiveEventRepository {
    suspend fun getLiveEvents(type: SourceDataType, request: BaseRequestModel): DataResult<Content<LiveEvent>>

    /** The event as the server knows it now (status, purchase state). */
    suspend fun getLiveEventById(id: Int): DataResult<LiveEvent>

    /** The event's stream; the server gives it only inside the event's time window. */
    suspend fun getLiveEventUrl(id: Int): DataResult<TVUrl>
}

/*
 * Adapts LiveEventRepository to the api. The list call forwards the page, the count and the type's
 * search text, and fixes every other filter argument. The single-event and URL calls hand the id
 * straight through.
 */
package com.tordanor.android.repository.live_events

import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.bundles.BundleRepository
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.base_core.domain.searchForType
import com.tordanor.android.base_core.domain.tv_core.live.TVUrl
import com.tordanor.android.live_events_core.LiveEventRepository

/** Live events page by page from the server; a search row passes its text on. */
class LiveEventRepositoryImpl(val netSource: LiveEventNetSource, val bundleRepository: BundleRepository) : LiveEventRepository {

    /**
     * The booleans and nulls are fixed filter values; only the page, the count and
     * type.searchForType vary per call.
     */
    override suspend fun getLiveEvents(type: SourceDataType, request: BaseRequestModel): DataResult<Content<LiveEvent>> =
        netSource.api.getLiveEvents(request.page, request.count, false, null, null, type.searchForType, false, null)

    override suspend fun getLiveEventById(id: Int): DataResult<LiveEvent> = netSource.api.getSingleLiveEventById(id)

    // The API declares it untyped; its implementation answers DataResult<TVUrl>.
    @Suppress("UNCHECKED_CAST")
    override suspend fun getLiveEventUrl(id: Int): DataResult<TVUrl> = netSource.api.getLiveEventUrl(id, 0, null) as DataResult<TVUrl>
}

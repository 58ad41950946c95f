package com.tordanor.android.vod_core

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.MediaUrl
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.entity.PartnerAppData
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media.SimpleMediaData
import com.tordanor.android.base_core.domain.media.tordanor_media.CurrentPlayingParams
import com.tordanor.android.base_core.domain.media.tordanor_media.DataController
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaItemUpdateHelper
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_core.domain.tv_core.live.TVUrl
import com.tordanor.android.tv_core.drmListOf
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A movie, trailer, episode or live event as the player sees it. Its feature checked the gates
 * (payment, the event's window) before opening the player, so the address is asked for at once,
 * through [request], on every start. [partnerApp]: the partner's app the item continues in, if any.
 */
class VodTordanorMediaObject(
    id: Int,
    title: String,
    posterUrl: String?,
    statisticsType: MediaStatisticsType,
    streamType: StreamType,
    isTrailer: Boolean,
    partnerApp: PartnerAppData?,
    request: suspend () -> DataResult<TVUrl>,
) : TordanorMediaObject(
    OpenAccess, false, true, streamType == StreamType.Vod, title, "vod", id, statisticsType, posterUrl ?: "", partnerApp, streamType,
    null, isTrailer, "", 0, false, "", UrlRequest(id, request), emptyMap(), !isTrailer,
) {
    override suspend fun requestUrl() = handlerUrlResult(dataController.requestUrl(contentId))

    override suspend fun provideSimpleMediaData() = SimpleMediaData(dataController.requestUrl(contentId).data, contentId, getLatestPosition())

    private object OpenAccess : TordanorMediaItemUpdateHelper {
        override fun isAccessEnable(mediaObject: TordanorMediaObject) = true
        override fun onAccessFailed(mediaObject: TordanorMediaObject) {}
        override fun onPlayingParams(mediaObject: TordanorMediaObject, params: CurrentPlayingParams) {}
    }

    private class UrlRequest(private val id: Int, private val request: suspend () -> DataResult<TVUrl>) : DataController {
        override suspend fun requestUrl(params: Any): DataResult<MediaUrl> {
            val result = request()
            val url = result.data ?: return DataResult(result.requestStatus, null)
            return DataResult(result.requestStatus, MediaUrl(id, url.url, drmListOf(url.drmLicenseUrl, url.drmType)))
        }
    }
}

/**
 * Keeps the player's object on the item [id] (its trailer when [isTrailer]); null when nothing plays. A new object
 * for another item, or for the same one that has no address yet: refused, or still asked for with an answer that
 * may come back refused (it may be paid for meanwhile).
 */
fun MutableStateFlow<TordanorMediaObject?>.follow(id: Int?, isTrailer: Boolean, create: (Int) -> TordanorMediaObject) {
    val current = value
    if (id == null) value = null
    else if (current?.contentId != id || current.isTrailer != isTrailer || current.playerItemFlow.value == null) value = create(id)
}

/*
 * A media object for catch-up playback. It passes fixed values (null, false, 0, "" and true) to
 * the parent for the parameters it doesn't take itself. Both ways of getting a URL go through
 * dataController.requestUrl with CatchupRequestUrlParams built from catchupId,
 * getMediaAnalyticId() and channelId. requestUrl checks access first, while provideSimpleMediaData
 * asks for the URL directly.
 */
package com.tordanor.android.catchup_core

import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.media.MediaEventData
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media.SimpleMediaData
import com.tordanor.android.base_core.domain.media.tordanor_media.DataController
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaItemUpdateHelper
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_core.qa.SPlog

class CatchupTordanorMediaObject(
        updateHelper: TordanorMediaItemUpdateHelper,
        isChromecast: Boolean,
        isChromecastAllowed: Boolean,
        isCan_seek: Boolean,
        contentTitle: String,
        contentOpenFrom: String,
        contentId: Int,
        mediaStatisticsType: MediaStatisticsType,
        posterUrl: String,
        streamType: StreamType.Vod,
        subName: String,
        override val dataController: DataController,
        val catchupId: Int,
        val channelId: Int,
        mediaInfo: Map<Long?, MediaEventData?>
) : TordanorMediaObject(updateHelper, isChromecast, isChromecastAllowed, isCan_seek, contentTitle, contentOpenFrom, contentId, mediaStatisticsType, posterUrl, null, streamType, null, false, subName, 0, false, "", dataController, mediaInfo, true) {

    /**
     * An item is unlocked only if its id equals channelId or the media analytic id; a null or any
     * other id is locked. For example, with channelId 5 and analytic id 12, itemId 5 gives false
     * and itemId 7 gives true.
     */
    override fun isItemLocked(itemId: Int?): Boolean {
        return !(itemId == channelId || itemId == getMediaAnalyticId())
    }

    override suspend fun requestUrl() {
        // When access is disabled, it returns before any URL request, and accessingFailed is the
        // only outcome.
        if (!isAccessEnable()) {
            SPlog.d(TAG, "$contentTitle  restrict url loading")
            accessingFailed()
            return
        }
        val response = dataController.requestUrl(CatchupRequestUrlParams(catchupId, getMediaAnalyticId(), channelId))
        // The whole response goes to handlerUrlResult rather than being unwrapped here.
        handlerUrlResult(response)
    }

    override suspend fun provideSimpleMediaData(): SimpleMediaData {
        // This path has no isAccessEnable check, and it keeps only the response's data field. That
        // field is paired with the analytic id and the latest position.
        val response = dataController.requestUrl(CatchupRequestUrlParams(catchupId, getMediaAnalyticId(), channelId)).data
        return SimpleMediaData(response, getMediaAnalyticId(), getLatestPosition())
    }

    /**
     * isMini is ignored, so the full and mini views show the same subName.
     */
    override fun provideSubName(isMini: Boolean): String {
        return subName
    }

    companion object {
        /**
         * Log tag for the message written when access is restricted.
         */
        private const val TAG = "TordanorMediaObject"
    }

}

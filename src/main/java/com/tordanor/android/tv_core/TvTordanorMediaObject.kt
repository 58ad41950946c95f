/*
 * Presents a ChannelItem to the player as a live media object, passing its name, id, number and
 * logo (empty when absent) to the base constructor. Both methods fetch the live stream through the
 * DataController; requestUrl does so only after the base's access check passes.
 */
package com.tordanor.android.tv_core

import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.media.MediaEventData
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media.SimpleMediaData
import com.tordanor.android.base_core.domain.media.tordanor_media.DataController
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaItemUpdateHelper
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_core.domain.tv_core.ChannelItem

/** A live channel as the player sees it; the address is asked for only when access holds. */
class TvTordanorMediaObject(
    updateHelper: TordanorMediaItemUpdateHelper,
    val channel: ChannelItem,
    contentOpenFrom: String,
    override val dataController: DataController,
    mediaInfo: Map<Long?, MediaEventData?>,
) : TordanorMediaObject(
    updateHelper, false, true, false, channel.name, contentOpenFrom, channel.id, MediaStatisticsType.TV,
    channel.channel.logoUrl ?: "", null, StreamType.Live, null, false, channel.channel.channelNumber.toString(),
    0, false, "", dataController, mediaInfo, false,
) {
    override suspend fun requestUrl() {
        // On refusal, accessingFailed reports it and no stream is requested.
        if (!isAccessEnable()) {
            accessingFailed()
            return
        }
        // TvRequestUrlParams defaults to time 0 and no rewind type, which is the live stream; the
        // status and the address go to handlerUrlResult.
        handlerUrlResult(dataController.requestUrl(TvRequestUrlParams(channel.id)))
    }

    /**
     * The address may be null when the repository returned none.
     */
    override suspend fun provideSimpleMediaData(): SimpleMediaData =
        SimpleMediaData(dataController.requestUrl(TvRequestUrlParams(channel.id)).data, getMediaAnalyticId(), null)
}

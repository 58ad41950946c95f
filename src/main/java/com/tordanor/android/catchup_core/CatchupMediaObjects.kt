package com.tordanor.android.catchup_core

import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.media.MediaEventData
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_core.domain.tv_core.TVRepository
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme
import com.tordanor.android.tv_core.ChannelAccessHelper
import com.tordanor.android.tv_core.ChannelGate

/**
 * The media object of a recorded programme; gate() is asked again when the player starts it and
 * a refusal goes to onRefused without any address being requested.
 */
fun createCatchupMediaObject(
    repository: TVRepository,
    catchupId: Int,
    channelId: Int,
    channelName: String,
    programme: CatchupProgramme,
    openFrom: String,
    gate: () -> ChannelGate,
    onRefused: (TordanorMediaObject, ChannelGate) -> Unit,
): CatchupTordanorMediaObject = CatchupTordanorMediaObject(
    updateHelper = ChannelAccessHelper(gate, onRefused),
    isChromecast = false,
    isChromecastAllowed = true,
    isCan_seek = true,
    contentTitle = programme.name,
    contentOpenFrom = openFrom,
    contentId = programme.id,
    mediaStatisticsType = MediaStatisticsType.CATCHUP,
    posterUrl = programme.posterUrl ?: "",
    streamType = StreamType.Vod,
    subName = channelName,
    dataController = CatchupDataController(repository),
    catchupId = catchupId,
    channelId = channelId,
    mediaInfo = mapOf(programme.startSec to MediaEventData(programme.name, programme.startSec, programme.endSec, programme.description)),
)

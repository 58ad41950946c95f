package com.tordanor.android.tv_core

import com.tordanor.android.base_core.domain.media.tordanor_media.CurrentPlayingParams
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaItemUpdateHelper
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject

/**
 * The feature side of a channel's (or recording's) media object: access holds while gate() says
 * OPEN; a refusal and the player's params go back to the use case.
 */
class ChannelAccessHelper(
    private val gate: () -> ChannelGate,
    private val onRefused: (TordanorMediaObject, ChannelGate) -> Unit,
    private val onParams: (TordanorMediaObject, CurrentPlayingParams) -> Unit = { _, _ -> },
) : TordanorMediaItemUpdateHelper {
    override fun isAccessEnable(mediaObject: TordanorMediaObject): Boolean = gate() == ChannelGate.OPEN

    override fun onAccessFailed(mediaObject: TordanorMediaObject) = onRefused(mediaObject, gate())

    override fun onPlayingParams(mediaObject: TordanorMediaObject, params: CurrentPlayingParams) = onParams(mediaObject, params)
}

package com.tordanor.android.base_core.domain.media.tordanor_media

/**
 * The feature's side of a media object: whether the user may play it now (PIN, payment, region),
 * what to do when not, and where its playback progress goes.
 */
interface TordanorMediaItemUpdateHelper {
    fun isAccessEnable(mediaObject: TordanorMediaObject): Boolean
    fun onAccessFailed(mediaObject: TordanorMediaObject)
    fun onPlayingParams(mediaObject: TordanorMediaObject, params: CurrentPlayingParams)
}

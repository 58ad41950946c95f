package com.tordanor.android.base_core.domain.media.tordanor_media

/**
 * The subscription's playback defaults: the quality cap, preferred subtitle and audio languages
 * ("OFF" turns the track off), whether casting is allowed, and whether playback is limited to
 * cellular-only use.
 */
class DefaultMediaParams(
    maxVideoResolution: VideoResolutions,
    defaultSubsLang: String?,
    val defaultAudioLang: String?,
    val isCastEnabled: Boolean,
    allowCellularOnly: Boolean,
) {
    val maxQualityParam: VideoResolutions = maxVideoResolution
    val defaultSubtitleLang: String? = defaultSubsLang
    val isOnlyCellular: Boolean = allowCellularOnly
}

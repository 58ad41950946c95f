package com.tordanor.android.base_core.domain.media.tordanor_media

/** Video quality caps of a package, by the largest picture height allowed. */
enum class VideoResolutions(val height: Int) {
    SD(576),
    HD(720),
    FHD(1080),
    UHD(2160),
    UNLIMITED(Int.MAX_VALUE),
}

/** The cap with this name (any case); an unknown or missing name means no cap. */
fun getResolutionByName(name: String?): VideoResolutions =
    VideoResolutions.entries.firstOrNull { it.name.equals(name?.trim(), ignoreCase = true) } ?: VideoResolutions.UNLIMITED

package com.tordanor.android.base_core.domain.tv_core.live

/** The stream of a channel at a time: its URL, and the DRM licence server when protected. */
data class TVUrl(
    val url: String,
    val drmLicenseUrl: String? = null,
    val drmType: String? = null,
)

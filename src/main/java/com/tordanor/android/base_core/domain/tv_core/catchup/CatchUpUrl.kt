package com.tordanor.android.base_core.domain.tv_core.catchup

/** The stream of a recording, with the DRM licence server when protected. */
data class CatchUpUrl(
    val url: String,
    val drmLicenseUrl: String? = null,
    val drmType: String? = null,
)

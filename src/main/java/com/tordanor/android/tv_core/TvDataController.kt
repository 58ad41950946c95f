package com.tordanor.android.tv_core

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.DrmEntity
import com.tordanor.android.base_core.domain.DrmList
import com.tordanor.android.base_core.domain.MediaUrl
import com.tordanor.android.base_core.domain.media.tordanor_media.DataController
import com.tordanor.android.base_core.domain.tv_core.TVRepository

/** Asks the repository for a channel's stream and hands it to the player as a MediaUrl. */
class TvDataController(private val repository: TVRepository) : DataController {
    override suspend fun requestUrl(params: Any): DataResult<MediaUrl> {
        val p = params as TvRequestUrlParams
        val result = repository.getTVUrl(p.channelId, p.time, false, p.rewindType)
        val url = result.data ?: return DataResult(result.requestStatus, null)
        return DataResult(result.requestStatus, MediaUrl(p.channelId, url.url, drmListOf(url.drmLicenseUrl, url.drmType)))
    }
}

/** The licence server of a protected stream under its scheme name; null for clear streams. */
fun drmListOf(licenseUrl: String?, drmType: String?): DrmList? =
    if (licenseUrl.isNullOrEmpty()) null else DrmList(mapOf((drmType ?: "WIDEVINE").uppercase() to DrmEntity(licenseUrl)))

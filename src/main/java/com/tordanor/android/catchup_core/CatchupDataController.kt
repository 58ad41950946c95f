/*
 * Turns a recorded programme's repository address, with its DRM list, into the player's MediaUrl.
 */
package com.tordanor.android.catchup_core

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.MediaUrl
import com.tordanor.android.base_core.domain.media.tordanor_media.DataController
import com.tordanor.android.base_core.domain.tv_core.TVRepository
import com.tordanor.android.tv_core.drmListOf

/** Asks the repository for a recorded programme's stream and hands it to the player as a MediaUrl. */
class CatchupDataController(private val repository: TVRepository) : DataController {
    override suspend fun requestUrl(params: Any): DataResult<MediaUrl> {
        // The cast fails unless the caller passes CatchupRequestUrlParams.
        val p = params as CatchupRequestUrlParams
        val result = repository.getProgrammesCatchUpUrl(p.channelId, p.programmeId, 0)
        // With no data, the repository's status is passed on unchanged with a null MediaUrl.
        val url = result.data ?: return DataResult(result.requestStatus, null)
        // The MediaUrl's id is the programme's id.
        return DataResult(result.requestStatus, MediaUrl(p.programmeId, url.url, drmListOf(url.drmLicenseUrl, url.drmType)))
    }
}

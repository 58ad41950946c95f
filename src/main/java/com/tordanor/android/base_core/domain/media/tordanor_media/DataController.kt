package com.tordanor.android.base_core.domain.media.tordanor_media

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.MediaUrl

/** Asks the back end for the playback address of an item; params say which item (feature-specific). */
interface DataController {
    suspend fun requestUrl(params: Any): DataResult<MediaUrl>
}

/*
 * Builds a TordanorMediaObject for player tests whose address request needs no network: it
 * resolves to MediaUrl(id, url), or to an error result with the refusal text and code 403 when
 * refusal is given. The access check always passes, the helper's callbacks do nothing, and the
 * DataController proxy answers every call with null.
 */
package com.tordanor.media_ui

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.MediaUrl
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media.tordanor_media.DataController
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaItemUpdateHelper
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import java.lang.reflect.Proxy

/** A playable on-demand item whose address is [url], or that the server refuses with [refusal] (a feature's media object, reduced to that). */
fun testMediaObject(id: Int, title: String, url: String, isSaveProgress: Boolean = false, refusal: String? = null): TordanorMediaObject {
    val helper = object : TordanorMediaItemUpdateHelper {
        override fun isAccessEnable(mediaObject: TordanorMediaObject) = true
        override fun onAccessFailed(mediaObject: TordanorMediaObject) {}
        override fun onPlayingParams(mediaObject: TordanorMediaObject, params: com.tordanor.android.base_core.domain.media.tordanor_media.CurrentPlayingParams) {}
    }
    val dataController = Proxy.newProxyInstance(DataController::class.java.classLoader, arrayOf(DataController::class.java)) { _, _, _ -> null } as DataController
    return object : TordanorMediaObject(
        helper, false, false, true, title, "movies", id, MediaStatisticsType.VOD, "",
        null, StreamType.Vod, null, false, "", 0L, false, "", dataController, emptyMap(), isSaveProgress,
    ) {
        /**
         * A non-null refusal takes precedence over url; either result is passed through
         * handlerUrlResult.
         */
        override suspend fun requestUrl() = handlerUrlResult(refusal?.let { DataResult.error(it, 403) } ?: DataResult.success(MediaUrl(id, url)))
        /**
         * Any reload throws IllegalStateException, so a test that reaches it fails.
         */
        override suspend fun provideSimpleMediaData() = error("not reloaded here")
    }
}

// Stand-in for NPAW's Media3 CDN balancer: no balancing, its media source factory loads the original URL over OkHttp.
package com.npaw.media3.exoplayer

import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.npaw.NpawPlugin
import okhttp3.OkHttpClient

class Media3ExoPlayerBalancer(plugin: NpawPlugin?) {

    private var okHttpClient: OkHttpClient? = null

    fun setCustomOkHttpClient(client: OkHttpClient?): Media3ExoPlayerBalancer {
        okHttpClient = client
        return this
    }

    /** A plain factory over the set client (or a new default one): each resource is fetched as given. */
    val mediaSourceFactory: DefaultMediaSourceFactory
        get() = DefaultMediaSourceFactory(OkHttpDataSource.Factory(okHttpClient ?: OkHttpClient()))
}

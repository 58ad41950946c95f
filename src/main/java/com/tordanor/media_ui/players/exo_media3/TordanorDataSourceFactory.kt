/*
 * Builds player media sources by passing each MediaItem to one of several delegate factories,
 * chosen by a mode the caller sets before playback. The constructor wires the DASH and HLS content
 * steering factories and the default factory to one shared HTTP data source factory, for both
 * media and DRM license requests. UDP and ExpressPlay content use progressive factories with their
 * own data sources. The MediaSource.Factory setters forward DRM, error policy, CMCD and subtitle
 * settings to the delegates, so one call configures every path that supports that setting.
 */
package com.tordanor.media_ui.players.exo_media3

import android.content.Context

import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.UdpDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.drm.DefaultDrmSessionManagerProvider
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.BaseMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.CmcdConfiguration
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.extractor.text.SubtitleParser

import com.npaw.NpawPluginProvider
import com.npaw.media3.exoplayer.Media3ExoPlayerBalancer
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.media_ui.players.content_steering.media_source.dash.DashMediaSourceCS
import com.tordanor.media_ui.players.content_steering.media_source.hls.HlsMediaSourceCS

import okhttp3.OkHttpClient

/**
 * Implements MediaSource.Factory itself, so the player can use it where a single factory is
 * expected, while the real work is delegated per mode.
 */
class TordanorDataSourceFactory(context: Context, httpDataSourceFactory: OkHttpDataSource.Factory, okHttpClient: OkHttpClient, playerRefreshSelection: DrmDownloadListener)
    : MediaSource.Factory {

    /**
     * Kept public so callers can reach the same HTTP factory that the delegates and the DRM
     * providers use for network requests.
     */
    val httpDataSourceFactory: HttpDataSource.Factory

    /**
     * The default factory's data source is first built from the context and then replaced in init
     * by the HTTP factory, so its loads go through HTTP.
     */
    private val defaultMediaSourceFactory: DefaultMediaSourceFactory
    private val hlsContentSteeringMediaSourceFactory: HlsMediaSourceCS.Factory
    private val dashContentSteeringMediaSourceFactory: DashMediaSourceCS.Factory
    val cmcdHeadersMap = mutableMapOf<String, String>()
    private val progressiveMediaSourceFactory: ProgressiveMediaSource.Factory
    private val expressPlayMediaSourceFactory: ProgressiveMediaSource.Factory
    /**
     * Null unless the app config enables NPAW at construction time; every setter uses a null-safe
     * call on it.
     */
    private val npawMediaSourceFactory: DefaultMediaSourceFactory?

    var expressPlayLicenseUrl: String? = null
    /**
     * These three values are read lazily by the ExpressPlay data source lambda, and a null value
     * is passed on as an empty string.
     */
    var expressPlayIv: String? = null
    var expressPlayContentId: String? = null

    /**
     * Read on each createMediaSource call, so changing it affects only sources built afterwards,
     * not ones already created.
     */
    var currentMode = TordanorDataSourceMode.DEFAULT_MODE

    init {
        this.httpDataSourceFactory = httpDataSourceFactory

        // DRM license requests go through the same HTTP factory as media loads, so both share its
        // client configuration.
        val drmSessionManagerProvider = DefaultDrmSessionManagerProvider().apply {
            setDrmHttpDataSourceFactory(httpDataSourceFactory)
        }

        defaultMediaSourceFactory = DefaultMediaSourceFactory(DefaultDataSource.Factory(context)).apply {
            setDataSourceFactory(httpDataSourceFactory)
            setDrmSessionManagerProvider(drmSessionManagerProvider)
        }


        // Each content steering factory gets its own DRM provider instance, again backed by the
        // HTTP factory, until setDrmSessionManagerProvider replaces it.
        hlsContentSteeringMediaSourceFactory = HlsMediaSourceCS.Factory(httpDataSourceFactory).apply {
            setRefreshSelection(playerRefreshSelection)
            setDrmSessionManagerProvider(DefaultDrmSessionManagerProvider().apply {
                setDrmHttpDataSourceFactory(httpDataSourceFactory)
            })
        }
        dashContentSteeringMediaSourceFactory = DashMediaSourceCS.Factory(httpDataSourceFactory).apply {
            setDrmSessionManagerProvider(DefaultDrmSessionManagerProvider().apply { setDrmHttpDataSourceFactory(httpDataSourceFactory) })
        }

        // Progressive streams are read through a new UDP data source for each load
        progressiveMediaSourceFactory = ProgressiveMediaSource.Factory { UdpDataSource() }
        // The lambda runs each time a data source is created, not here, so the ExpressPlay fields
        // must be set before the media source begins loading.
        expressPlayMediaSourceFactory = ProgressiveMediaSource.Factory {
            ExpressPlayDataSource(
                licenseUrl = expressPlayLicenseUrl ?: "",
                expressPlayIv = expressPlayIv ?: "",
                contentId = expressPlayContentId ?: ""
            )
        }

        // The check runs once, so toggling the config flag later does not add or remove the NPAW
        // factory.
        var npaw: DefaultMediaSourceFactory? = null
        if (AppConfigProvider.config.isNPAWEnable) {
            npaw = Media3ExoPlayerBalancer(NpawPluginProvider.getInstance())
                .setCustomOkHttpClient(okHttpClient)
                .mediaSourceFactory
        }
        npawMediaSourceFactory = npaw
    }

    /** Which delegate factory builds the next media source. */
    enum class TordanorDataSourceMode { DEFAULT_MODE, CONTENT_STEERING_DASH, CONTENT_STEERING_HLS, UDP_MODE, EXPRESSPLAY_MODE }

    /**
     * The when is exhaustive over the enum, so adding a mode forces a new branch here. For
     * example, with currentMode set to UDP_MODE, the item is read through a fresh UdpDataSource
     * whatever its URI scheme.
     */
    override fun createMediaSource(mediaItem: MediaItem): MediaSource {
        when (currentMode) {
            TordanorDataSourceMode.CONTENT_STEERING_DASH -> {
                return dashContentSteeringMediaSourceFactory.createMediaSource(mediaItem)
            }

            TordanorDataSourceMode.CONTENT_STEERING_HLS -> {
                return hlsContentSteeringMediaSourceFactory.createMediaSource(mediaItem)
            }

            TordanorDataSourceMode.UDP_MODE -> {
                return progressiveMediaSourceFactory.createMediaSource(mediaItem)
            }

            TordanorDataSourceMode.EXPRESSPLAY_MODE -> {
                return expressPlayMediaSourceFactory.createMediaSource(mediaItem)
            }

            TordanorDataSourceMode.DEFAULT_MODE -> {
                return defaultMediaSourceFactory.createMediaSource(mediaItem)
            }
        }
    }

    /**
     * Reports only the default factory's supported types, whichever mode is active.
     */
    override fun getSupportedTypes(): IntArray = defaultMediaSourceFactory.supportedTypes

    /**
     * Overrides the per-factory DRM providers set in init for every delegate except the UDP
     * progressive factory, which keeps its own.
     */
    override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): MediaSource.Factory {
        defaultMediaSourceFactory.setDrmSessionManagerProvider(drmSessionManagerProvider)
        expressPlayMediaSourceFactory.setDrmSessionManagerProvider(drmSessionManagerProvider)
        npawMediaSourceFactory?.setDrmSessionManagerProvider(drmSessionManagerProvider)

        hlsContentSteeringMediaSourceFactory.setDrmSessionManagerProvider(drmSessionManagerProvider)
        dashContentSteeringMediaSourceFactory.setDrmSessionManagerProvider(drmSessionManagerProvider)
        return this
    }

    /**
     * Applies the same retry and error policy to every delegate except the UDP progressive
     * factory; the method returns this so calls can be chained.
     */
    override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): MediaSource.Factory {
        defaultMediaSourceFactory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
        expressPlayMediaSourceFactory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
        npawMediaSourceFactory?.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)

        hlsContentSteeringMediaSourceFactory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
        dashContentSteeringMediaSourceFactory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)

        return this
    }

    /**
     * Forwarded to all six delegates, including the UDP progressive factory and the optional NPAW
     * one, so CMCD settings apply in every mode.
     */
    override fun setCmcdConfigurationFactory(cmcdConfigurationFactory: CmcdConfiguration.Factory): MediaSource.Factory {
        npawMediaSourceFactory?.setCmcdConfigurationFactory(cmcdConfigurationFactory)
        defaultMediaSourceFactory.setCmcdConfigurationFactory(cmcdConfigurationFactory)
        expressPlayMediaSourceFactory.setCmcdConfigurationFactory(cmcdConfigurationFactory)
        progressiveMediaSourceFactory.setCmcdConfigurationFactory(cmcdConfigurationFactory)

        dashContentSteeringMediaSourceFactory.setCmcdConfigurationFactory(cmcdConfigurationFactory)
        hlsContentSteeringMediaSourceFactory.setCmcdConfigurationFactory(cmcdConfigurationFactory)
        return this
    }

    /**
     * Forwarded to the default, content steering and NPAW factories.
     */
    override fun setSubtitleParserFactory(subtitleParserFactory: SubtitleParser.Factory): MediaSource.Factory {
        npawMediaSourceFactory?.setSubtitleParserFactory(subtitleParserFactory)
        defaultMediaSourceFactory.setSubtitleParserFactory(subtitleParserFactory)
        hlsContentSteeringMediaSourceFactory.setSubtitleParserFactory(subtitleParserFactory)
        dashContentSteeringMediaSourceFactory.setSubtitleParserFactory(subtitleParserFactory)
        return this
    }

    @Deprecated("Deprecated in Java")
    override fun experimentalParseSubtitlesDuringExtraction(parseSubtitlesDuringExtraction: Boolean): MediaSource.Factory {
        // Forwarded to the default and NPAW factories, as subtitle parsing is.
        npawMediaSourceFactory?.experimentalParseSubtitlesDuringExtraction(parseSubtitlesDuringExtraction)
        // The content steering and progressive factories are not called here, so they keep their
        // own extraction-time subtitle behaviour.
        defaultMediaSourceFactory.experimentalParseSubtitlesDuringExtraction(parseSubtitlesDuringExtraction)
        return this
    }
}

/*
 * Wraps one Media3 ExoPlayer, built while the object is constructed and published through a
 * StateFlow, and sends each new item through playNewItem. playNewItem resets track preferences and
 * picks a data-source mode. It then calls prepare for items without DRM data, or prepareWithDrm
 * for items with it. prepareWithDrm picks a DRM scheme and caps video height, then ends in
 * prepare, DrmEngine.loadDashLicense, the ExpressPlay path or an error report. prepare seeks,
 * writes CMCD session headers, and either prepares the local player or hands the item to the cast
 * view model. Shared state lives in PlayerStateHelper, whose playerItem must be set before prepare
 * runs, and in TordanorDataSourceFactory's mode and header fields.
 */
package com.tordanor.media_ui.players.exo_media3

import android.content.Context
import android.graphics.Color
import android.net.Uri
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.datasource.okhttp.OkHttpDataSource.Factory as OkHttpDataSourceFactory
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.drm.OfflineLicenseHelper
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultAllocator
import com.freeworldnora.android.R
import com.npaw.NpawPluginProvider
import com.npaw.analytics.video.VideoAdapter
import com.npaw.media3.exoplayer.Media3ExoPlayerAdapter
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.ConnectionType
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.DrmList
import com.tordanor.android.base_core.domain.MediaUrl
import com.tordanor.android.base_core.domain.PlayerItemNew
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.SystemProvider
import com.tordanor.android.base_core.domain.media.MediaDataCondition
import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.base_core.domain.media.tordanor_media.CurrentPlayingParams
import com.tordanor.android.base_core.domain.media.tordanor_media.DefaultMediaParams
import com.tordanor.android.base_core.domain.media.tordanor_media.MediaObjectSelections
import com.tordanor.android.base_core.domain.media.tordanor_media.VideoResolutions
import com.tordanor.android.base_core.domain.tv_core.UrlUtils
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.base_core.utils.ConnectionProvider
import com.tordanor.android.base_core.utils.formUserAgent
import com.tordanor.android.repository.media.MediaRepositoryImpl
import com.tordanor.media_core.DrmScheme
import com.tordanor.media_core.MarlinProvider
import com.tordanor.media_core.WidevineSecurityLevel
import com.tordanor.media_ui.cast.CastDeviceState
import com.tordanor.media_ui.cast.CastManager
import com.tordanor.media_ui.cast.ChromeCastDevice
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.Arrays
import java.util.UUID
import kotlin.math.min
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient

/**
 * Construction order matters: Kotlin runs property initializers and init blocks top to bottom. The
 * HTTP client must exist before the source factory and DRM engine use it, and the player is built
 * last, once every collaborator it needs has been created.
 */
class ExoPlayerMedia3(
    val context: Context,
    val mediaDb: MediaRepositoryImpl,
    val systemProvider: SystemProvider,
    marlinProvider: MarlinProvider,
    val isOneTimePlayer: Boolean,
    val connectionProvider: ConnectionProvider
) {

    /**
     * Set by prepare when a rewind item with a real start position is loaded. In that case prepare
     * does not seek, so the position is not applied there.
     */
    var isNeedRewind: Boolean = false
    /**
     * Analytics adapter bound to the current player; it stays null unless the NPAW flag is on and
     * the plugin instance exists. release destroys it.
     */
    var videoAdapter: VideoAdapter? = null
    /**
     * Coroutine scope used by the frame-metadata callback to record frame times off the callback
     * thread.
     */
    val scope = DefaultDomainScope()
    /**
     * Holds the current player, or null. playNewItem writes back the player it uses, which may be
     * a newly initialized one.
     */
    val _exo2PlayerFlow = MutableStateFlow<ExoPlayer?>(null)
    val exo2PlayerFlow: StateFlow<ExoPlayer?> = _exo2PlayerFlow
    /**
     * One OkHttp client shared by the media data source factory, the DRM engine's HTTP factory and
     * TordanorDataSourceFactory, so they all use the same cookie jar.
     */
    private val client: OkHttpClient
    /**
     * Also used directly for Widevine offline license queries in prepareWithDrm. prepare sets its
     * default request properties to the CMCD session headers.
     */
    val httpDataSourceFactory: OkHttpDataSourceFactory

    /**
     * Runs before the property initializers below it, which depend on client and
     * httpDataSourceFactory being assigned.
     */
    init {
        val cookieManager = CookieManager()
        // Cookies from every host are stored and sent back on later requests.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL)
        val builder = OkHttpClient.Builder().cookieJar(JavaNetCookieJar(cookieManager))
        // Installs the same manager as the process-wide java.net default, so HTTP code outside
        // this client shares these cookies.
        CookieHandler.setDefault(cookieManager)
        client = builder.build()
        httpDataSourceFactory = OkHttpDataSourceFactory(client)
            .setUserAgent(formUserAgent(systemProvider, "4.12.0"))
    }

    /**
     * Sliding window of wall-clock frame times used only to compute the on-screen FPS figure. It
     * holds at most 11 entries while a value is computed and 10 after trimming.
     */
    val frameTimestamps = ArrayList<Long>()

    /**
     * Read from the repository at construction and again at the start of every playNewItem. It
     * supplies default languages, the maximum video height and the cellular-only setting.
     */
    var mediaPackageParams: DefaultMediaParams = mediaDb.getMediaPackageParams()
    /**
     * Handed to the media source factory only when the CMCD config flag is on during initialize.
     */
    val cmcdConfigurationFactory = CmcdConfigFactory(this)
    /**
     * Builds media sources according to its currentMode field, which playNewItem and
     * prepareWithDrm set before each item is prepared.
     */
    val mediaSourceFactory = TordanorDataSourceFactory(context, httpDataSourceFactory, client, DrmDownloadListener(this))
    val debugEventProvider: DebugEventProvider = DebugEventProvider()
    /**
     * Enables extension renderers and forces asynchronous MediaCodec queueing for every player
     * this instance builds.
     */
    val renderersFactory: DefaultRenderersFactory = DefaultRenderersFactory(context.applicationContext)
        .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
        .forceEnableMediaCodecAsynchronousQueueing()
    /**
     * Built with the same mediaPackageParams instance read above; playNewItem later replaces its
     * defaultMediaParams with the freshly read value.
     */
    val playerStateProvider = PlayerStateHelper(
        DrmDownloadListener(this),
        isOneTimePlayer = isOneTimePlayer,
        connectionProvider = connectionProvider,
        defaultMediaParams = mediaPackageParams,
    )
    /**
     * Each collaborator gets its own DrmDownloadListener wrapping this player. The engine receives
     * the shared HTTP factory for license requests.
     */
    val drmEngine: DrmEngine = DrmEngine(
        mediaDb = mediaDb,
        httpDataSourceFactory = httpDataSourceFactory,
        drmDownloadListener = DrmDownloadListener(this),
        systemProvider = systemProvider,
        marlinProvider = marlinProvider,
    )

    /**
     * A single listener instance is attached to every player built by initialize.
     */
    val listener = ExoPlayerMedia3Listener(this)

    /**
     * Runs after the fields above exist, because initialize reads mediaSourceFactory,
     * renderersFactory, listener, debugEventProvider and playerStateProvider.
     */
    init {
        _exo2PlayerFlow.value = initialize()
    }

    /**
     * Returns the read-only view of the player flow, so callers can observe replacements of the
     * player.
     */
    fun getPlayer(): StateFlow<ExoPlayer?> {
        return exo2PlayerFlow
    }

    /**
     * Removes only explicit video track overrides and keeps all other selection parameters, which
     * hands video choice back to the adaptive selector. Does nothing while no player exists.
     */
    fun clearVideoSelection() {
        (this.exo2PlayerFlow.value as Player?)?.trackSelectionParameters?.buildUpon()?.let { b ->
            b.clearOverridesOfType(C.TRACK_TYPE_VIDEO)
            (this.exo2PlayerFlow.value as Player?)?.trackSelectionParameters = b.build()
        }
    }

    /**
     * playWhenReady uses the selection's own value, with false offered as its default. It becomes
     * true only when no selections object is given. play() is then called regardless.
     */
    fun continuePlaying(playingSelections: MediaObjectSelections?) {
        (exo2PlayerFlow.value as Player?)?.playWhenReady = playingSelections?.providePlayWhenReady(false)
            ?: true
        // Stored so later state updates refer to the caller's latest selections.
        playerStateProvider.selections = playingSelections
        SPlog.d("Exo", "continue X")
        (exo2PlayerFlow.value as Player?)?.play()
    }

    /**
     * Disables the given track type (for example C.TRACK_TYPE_AUDIO) while leaving every other
     * selection parameter unchanged.
     */
    fun disableTrackGroup(type: Int) {
        (exo2PlayerFlow.value as Player?)?.let {
            val parameters: TrackSelectionParameters = it.trackSelectionParameters
                .buildUpon()
                .setTrackTypeDisabled(type, true)
                .build()
            (exo2PlayerFlow.value as Player?)?.trackSelectionParameters = parameters
        }
    }

    /**
     * Both values fall back to 0 when no player exists. contentDuration is passed through as the
     * player reports it.
     */
    fun getCurrentMediaCondition(): MediaDataCondition {
        return MediaDataCondition(
            currPosition = (exo2PlayerFlow.value as Player?)?.currentPosition ?: 0L,
            contentDuration = (exo2PlayerFlow.value as Player?)?.contentDuration ?: 0L,
        )
    }

    /**
     * Builds and configures a new player but does not publish it. The caller must store it in the
     * flow, as the init block and playNewItem do. Each call also rebuilds the NPAW adapter for the
     * new player.
     */
    @UnstableApi
    fun initialize(): ExoPlayer {
        // Read from the global app config at build time only; changing the flag later does not
        // affect the factory of an existing player.
        val isCDCMEnable = AppConfigProvider.config.isCDCMEnable

        if (isCDCMEnable) {
            mediaSourceFactory.setCmcdConfigurationFactory(cmcdConfigurationFactory)
        }

        // The load control gets an allocator that trims its memory on reset and uses the default
        // segment size. Track selection uses a default DefaultTrackSelector.
        val player = ExoPlayer.Builder(context)
            .setMediaSourceFactory(mediaSourceFactory)
            .setRenderersFactory(renderersFactory)
            .setLoadControl(
                CustomLoadControl(DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE)),
            )
            .setTrackSelector(
                DefaultTrackSelector(context)
            ).build()
        player.addListener(listener)
        // The event logger reports into the same debug provider and state helper the rest of the
        // class uses.
        player.addAnalyticsListener(getEventLogger(debugEventProvider, playerStateProvider))
        if (AppConfigProvider.config.isDiagnosticOnScreenEnabled) {
            // place diagnostic callback to frame lifecycle
            player.setVideoFrameMetadataListener { _, _, _, _ ->
                scope.launch {
                    val currentTime = System.currentTimeMillis()
                    frameTimestamps.add(currentTime)
                    // Calculate the FPS by averaging the time span of recent frames
                    val fps = if (frameTimestamps.size > 1) {
                        val time = frameTimestamps[frameTimestamps.size - 1] - frameTimestamps[0]
                        1000f / (time / (frameTimestamps.size - 1)) // FPS = 1000ms / time per frame
                    } else {
                        // With only one stamp no interval exists, so the first frame reports 1000.
                        1000f
                    }
                    debugEventProvider.sendDebugFPS(fps.toInt())
                    // Keep the timestamp list small to calculate over recent frames only
                    if (frameTimestamps.size > 10) {
                        frameTimestamps.removeAt(0)
                    }
                }
            }
        }
        // Passing true lets the player manage audio focus itself with the default attributes.
        player.setAudioAttributes(
            AudioAttributes.DEFAULT,
            true,
        )

        // The adapter is created only when both the system flag is on and the plugin provider
        // returns an instance. Otherwise videoAdapter keeps its previous value.
        if (systemProvider.isNPAWEnable) {
            NpawPluginProvider.getInstance()?.let { plugin ->
                videoAdapter = plugin.videoBuilder()
                    .setPlayerAdapter(Media3ExoPlayerAdapter(context, player))
                    .build()
            }
        }
        return player
    }

    /**
     * Writes playWhenReady from the selections first, then pause() leaves the player paused. The
     * state helper is told STOPPED even when no player exists.
     */
    fun pause(playingSelections: MediaObjectSelections?) {
        SPlog.d("Exo", "pause")
        (exo2PlayerFlow.value as Player?)?.playWhenReady = playingSelections?.providePlayWhenReady(false)
            ?: true
        playerStateProvider.selections = playingSelections
        (exo2PlayerFlow.value as Player?)?.pause()
        playerStateProvider.updatePlayerState(PlayerModel.PlayerState.STOPPED)
    }

    /**
     * Entry point for every new item. It refreshes package params, clears DRM state, resets track
     * preferences, chooses a source mode and hands off to prepare or prepareWithDrm.
     */
    fun playNewItem(playerItem: PlayerItemNew, selections: MediaObjectSelections) {
        // Re-read on each item so changes to default languages, quality cap or cellular-only
        // setting take effect on the next item.
        mediaPackageParams = mediaDb.getMediaPackageParams()
        playerStateProvider.defaultMediaParams = mediaPackageParams
        SPlog.d(
            "Exo",
            "new player item ${playerItem.mediaAnalyticId} ${playerItem.contentTitle} ${playerItem.mediaUrl?.playbackUrl} start position ${playerItem.startPosition}"
        )
        // Clears the last DRM PSSH key id and stops the DRM engine's scope, so nothing from the
        // previous item's DRM work carries over.
        drmEngine.lastDrmPsshKid = null
        drmEngine.scope.onStop()
        // Reuses the current player when one exists; a new one is initialized and published only
        // if the flow is null.
        val player: ExoPlayer = exo2PlayerFlow.value ?: initialize()
        player.playWhenReady = selections.providePlayWhenReady(true)
        this._exo2PlayerFlow.value = player
        // clearOverrides drops any explicit track choices made for the previous item before new
        // language preferences are applied.
        var lang = player.trackSelectionParameters.buildUpon()
            .clearOverrides()
        // Audio is disabled only when the user chose no language and the package default is the
        // literal "OFF". An explicit audioLang such as "en" re-enables audio even if the default
        // is "OFF".
        lang =
            if ((selections.audioLang == null) && mediaPackageParams.defaultAudioLang == "OFF") {
                lang.setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, true)
            } else {
                lang.setPreferredAudioLanguage(
                    selections.audioLang ?: mediaPackageParams.defaultAudioLang
                )
                    .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false)
            }
        // Subtitles are disabled when no language was chosen and either the default is "OFF" or
        // the app config hides subtitles. An explicit subLang always enables text tracks.
        lang =
            if ((selections.subLang == null) && (mediaPackageParams.defaultSubtitleLang == "OFF" || !AppConfigProvider.config.isSubtitlesVisible)) {
                lang.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
            } else {
                lang.setPreferredTextLanguage(selections.subLang ?: mediaPackageParams.defaultSubtitleLang)
                    .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
            }
        // Width is left unbounded and height capped at the package's maximum quality. For example,
        // a 720 cap excludes 1080p renditions but keeps 720p ones.
        lang = lang.setMaxVideoSize(
            Int.MAX_VALUE,
            mediaPackageParams.maxQualityParam.height
        )
        // These are read before the new parameters are assigned on the next lines, so the log
        // shows the previous item's preferences.
        val prefTextLang = player.trackSelectionParameters.preferredTextLanguages
        val prefAudioLang = player.trackSelectionParameters.preferredAudioLanguages
        SPlog.d(
            "Track",
            " createTrackSelector $prefTextLang $prefAudioLang"
        )
        player.trackSelectionParameters = lang.build()


        val url = playerItem.mediaUrl?.playbackUrl
        // The URL passes through two UrlUtils rewrites, the second for SSAI parameters, before it
        // is parsed.
        val checkedParamsUrl = UrlUtils.checkParamsForReplace(context, url)
        val preparedUrl = UrlUtils.replaceParamsForSSAI(context, checkedParamsUrl)

        // If parsing throws NullPointerException, Uri.EMPTY is used instead, so the code below
        // always has a non-null Uri.
        val safeUri = try {
            SPlog.d("Exo", "try parse uri $preparedUrl")
            Uri.parse(preparedUrl)
        } catch (ex: NullPointerException) {
            SPlog.d("Exo", "null pointer exception for parse uri $preparedUrl")
            Uri.EMPTY
        }

        // A busy player is reset only when the new URI differs from the loaded item's URI. The
        // same URI on a non-idle player keeps its state, and an idle player is never reset here.
        if (player.playbackState != Player.STATE_IDLE && safeUri != player.currentMediaItem?.localConfiguration?.uri) {
            reset()
        }
        // An item without a drm entry goes to the clear path. Any drm object, even one without
        // license URLs, goes to prepareWithDrm.
        if (playerItem.mediaUrl?.drm == null) {
            // Mode is chosen in priority order: udp scheme, then DASH, then HLS (both only when
            // content steering is enabled), else default. For example, a .mpd URL with steering
            // disabled gets DEFAULT_MODE.
            val isUDPSource = safeUri.scheme == "udp"
            if (isUDPSource) {
                mediaSourceFactory.currentMode = TordanorDataSourceFactory.TordanorDataSourceMode.UDP_MODE
            } else if (Util.inferContentType(safeUri) == C.CONTENT_TYPE_DASH && AppConfigProvider.config.isContentSteeringEnable) {
                mediaSourceFactory.currentMode = TordanorDataSourceFactory.TordanorDataSourceMode.CONTENT_STEERING_DASH
            } else if (Util.inferContentType(safeUri) == C.CONTENT_TYPE_HLS && AppConfigProvider.config.isContentSteeringEnable) {
                mediaSourceFactory.currentMode = TordanorDataSourceFactory.TordanorDataSourceMode.CONTENT_STEERING_HLS
            } else {
                mediaSourceFactory.currentMode = TordanorDataSourceFactory.TordanorDataSourceMode.DEFAULT_MODE
            }
            val mediaItem =
                createMediaItem(
                    safeUri,
                    (playerItem.mediaUrl?.id ?: -1),
                    thumbnailsUrl = playerItem.posterUrl ?: "",
                    streamType = playerItem.streamType
                )
            // Must run before prepare, which reads the helper's playerItem for stream type, CMCD
            // headers and cast handoff.
            playerStateProvider.updateItem(playerItem, selections)
            // Clears the DRM entity so a cast handoff from prepare sends no license URL for this
            // item.
            drmEngine.drmEntity = null
            prepare(mediaItem, playerItem.startPosition, playerItem.isRewind)
        } else {
            // The DRM path always resets, even for the same URI, before the new item is stored in
            // the helper.
            reset()
            playerStateProvider.updateItem(playerItem, selections)
            prepareWithDrm(
                source = playerItem.mediaUrl,
                safeUri,
                preparedUrl,
                playerItem.startPosition, playerItem.isRewind
            )
        }
    }

    /**
     * Loads the media item, seeks, and rebuilds CMCD session headers. It then prepares locally or
     * forwards the item to a connected cast device. It reads the helper's current playerItem, so
     * updateItem must already have been called.
     */
    fun prepare(mediaItem: MediaItem, startPosition: Long?, isRewind: Boolean) {
        // When the package allows only cellular and cellular is unavailable, a non-critical error
        // is reported and no media item is loaded at all.
        if (mediaPackageParams.isOnlyCellular && !connectionProvider.isNetworkEnableForType(ConnectionType.CELLULAR)
        ) {
            playerStateProvider.onError(
                null,
                specialCode = -118754,
                isCritical = false,
                onCellular = true,
                noNetworkEntity = true
            )
        } else {
            // A start position of -1 or null disables the deferred-rewind path, and the item then
            // goes through the normal seek logic below.
            if (isRewind && startPosition != null && startPosition != -1L) {
                isNeedRewind = true
                (exo2PlayerFlow.value as Player?)?.setMediaItem(mediaItem)
            } else {
                (exo2PlayerFlow.value as Player?)?.setMediaItem(mediaItem)
                // VOD items start at startPosition, or at 0 when it is null. Live items always
                // start at the stream's default position and ignore startPosition.
                if (playerStateProvider.playerStateFlow.value.playerItem?.streamType == StreamType.Vod) {
                    (exo2PlayerFlow.value as Player?)?.seekTo(startPosition ?: 0L)
                } else {
                    (exo2PlayerFlow.value as Player?)?.seekToDefaultPosition()
                }
            }

            // Without a current player item no CMCD headers are written, and the previous headers
            // stay on the factory. This runs whether or not the CMCD config flag was on in
            // initialize.
            playerStateProvider.playerStateFlow.value.playerItem?.let {
                val stableCmcdHeaders = mediaSourceFactory.cmcdHeadersMap
                // The map is cleared in place, so headers from the previous item never mix with
                // the new session.
                stableCmcdHeaders.clear()
                // A fresh UUID is generated on every prepare call, so even re-preparing the same
                // item starts a new session id.
                val cmcdSessionId = "sid=\"" + UUID.randomUUID().toString()
                val cmcdContentId = "cid=\"" + it.mediaAnalyticId
                val cmcdStreamType = when (it.streamType) {
                    StreamType.Live -> {
                        "st=l"
                    }

                    StreamType.Vod -> {
                        "st=v"
                    }
                }

                // Stream format comes from the playback URL's inferred content type. Unknown
                // formats and a missing URL both yield an empty string.
                val contentSourceType = it.mediaUrl?.playbackUrl?.let { playbackUrl ->
                    when (Util.inferContentType(Uri.parse(playbackUrl))) {
                        C.CONTENT_TYPE_DASH -> "sf=d" // dash
                        C.CONTENT_TYPE_HLS -> "sf=h" // hls
                        C.CONTENT_TYPE_SS -> "sf=s" // smooth streaming
                        else -> "" // Unknown or unsupported streaming format
                    }
                } ?: ""

                // Example: content id 42, a DASH URL and a Live item produce
                // cid="42",sf=d,sid="<uuid>",st=l as the cmcd-session value.
                val cmcdSession = "$cmcdContentId\"," +
                        "$contentSourceType," +
                        "$cmcdSessionId" +
                        "\",$cmcdStreamType"

                stableCmcdHeaders["cmcd-session"] = cmcdSession
                // These become default properties on the shared HTTP factory, so every later
                // request through it carries the session header.
                mediaSourceFactory.httpDataSourceFactory.setDefaultRequestProperties(stableCmcdHeaders)
            }

            // With no cast device selected the local player is prepared. With a device selected,
            // the local player is left unprepared and the item goes to the cast view model
            // instead.
            if (CastManager.castViewModel?.getCurrentDevice() == null) {
                (exo2PlayerFlow.value as Player?)?.prepare()
            } else if (playerStateProvider.playerStateFlow.value.playerItem != null) {
                CastManager.castViewModel?.apply {
                    val playerItem = playerStateProvider.playerStateFlow.value.playerItem
                    // Holds a license URL only when prepareWithDrm stored a DRM entity before
                    // calling prepare; clear items have it set to null.
                    val licenseUri = drmEngine.drmEntity?.licenseUrl?.let { Uri.parse(it) }
                    this.playerItem = playerItem
                    this.licenseUrl = licenseUri
                    // Without a playback URL nothing is sent to the cast device.
                    this.urlToPlay = playerItem?.mediaUrl?.playbackUrl ?: return@apply
                    // Reached only when a playback URL exists. The cast state becomes CONNECTING
                    // and device search stops even when the device is not a ChromeCastDevice.
                    setDeviceState(CastDeviceState.CONNECTING)
                    stopSearch()
                    // Only ChromeCastDevice routes are selected and loaded here; other device
                    // types stay in CONNECTING after this call.
                    if (getCurrentDevice() != null && getCurrentDevice() is ChromeCastDevice) {
                        mediaRouter.selectRoute((getCurrentDevice() as ChromeCastDevice).route)
                        loadUrlToClient()
                    }
                }
            }
        }
    }

    /**
     * Decides how a DRM item is played: a usage error, a clear item, a Widevine or PlayReady item,
     * a DASH license load, an ExpressPlay UDP stream, or an unsupported-scheme error. Every branch
     * but the license load ends in prepare or an error report.
     */
    fun prepareWithDrm(
        source: MediaUrl?,
        uri: Uri,
        playbackUrl: String?,
        startPosition: Long?,
        isRewind: Boolean
    ) {
        val drmList: DrmList? = source?.drm
        val mediaID = source?.id
        // Read from the helper, so playNewItem's updateItem call must come first for posters and
        // stream type to be found.
        val playerItem = playerStateProvider.playerStateFlow.value.playerItem

        val isUDPSource = uri.scheme == "udp"

        // DRM over UDP works only with Marlin, DRM over RTMP is not supported
        if ((isUDPSource && drmList?.la?.get(DrmScheme.MARLIN.name) == null) || uri.scheme == "rtmp") {
            debugEventProvider.sendDebugEvent("DRM for UDP and RTMP not supported yet!", Color.RED)
            SPlog.e("PlayBackError", "DRM for UDP not supported yet!")
            // The IDLE state is published before the error is reported, and the player is reset
            // afterwards.
            updatePlayingParams(false, PlayerModel.PlayerState.IDLE)
            playerStateProvider.onError(
                context.getString(R.string.drm_error),
                true
            )
            debugEventProvider.sendDebugEvent(
                "PlayBackError ---> ${context.getString(R.string.drm_error)}",
                Color.RED
            )
            reset()
            return
        }
        // A drm object with no license map is played as clear content, and any earlier DRM entity
        // and scheme are dropped.
        if (drmList?.la == null) {
            val mediaItem =
                createMediaItem(
                    uri,
                    mediaID ?: -1,
                    thumbnailsUrl = playerItem?.posterUrl ?: "",
                    streamType = playerItem?.streamType ?: StreamType.Vod
                )
            drmEngine.drmEntity = null
            drmEngine.scheme = null
            prepare(mediaItem, startPosition, isRewind)
        } else {
            // Schemes are tried in fixed priority: Marlin, then Widevine, then PlayReady. Each is
            // used only if the app enables it and the item carries a license entry under that
            // scheme's name.
            val scheme: UUID?
            val drmEntity =
                if (drmEngine.drmSchemesSet.contains(DrmScheme.MARLIN)
                    && drmList?.la?.get(DrmScheme.MARLIN.name) != null
                ) {
                    SPlog.d("DRM", " marlin ")
                    debugEventProvider.sendDebugEvent("DRM ${DrmScheme.MARLIN.name} ", Color.CYAN)
                    // Marlin is marked with C.UUID_NIL, which keeps it out of the
                    // Widevine/PlayReady branch below. It can only reach the ExpressPlay branch.
                    scheme = C.UUID_NIL
                    drmList?.la?.get(DrmScheme.MARLIN.name)
                } else if (drmEngine.drmSchemesSet.contains(DrmScheme.WIDEVINE)
                    && drmList?.la?.get(DrmScheme.WIDEVINE.name) != null
                ) {
                    SPlog.d("DRM", " wideVine ")
                    debugEventProvider.sendDebugEvent("DRM ${DrmScheme.WIDEVINE.name} ", Color.CYAN)
                    scheme = C.WIDEVINE_UUID
                    drmList?.la?.get(DrmScheme.WIDEVINE.name)
                } else if (drmEngine.drmSchemesSet.contains(DrmScheme.PLAYREADY)
                    && drmList?.la?.get(DrmScheme.PLAYREADY.name) != null
                ) {
                    SPlog.d("DRM", " playready ")
                    debugEventProvider.sendDebugEvent("DRM ${DrmScheme.PLAYREADY.name} ", Color.CYAN)
                    scheme = C.PLAYREADY_UUID
                    drmList?.la?.get(DrmScheme.PLAYREADY.name)
                } else {
                    SPlog.e("PlayBackError", " DRM in application is switched off!")
                    debugEventProvider.sendDebugEvent(
                        "PlayBack DRM Error ---> DRM in application is switched off!",
                        Color.CYAN
                    )
                    scheme = null
                    null
                }

            // Widevine and PlayReady take this branch. A Marlin entity falls through to the
            // ExpressPlay check, and a null entity reaches the unsupported-scheme error.
            if (drmEntity != null && scheme != null && scheme != C.UUID_NIL) {
                // Unlike the clear path, DRM DASH and HLS select the content-steering modes
                // without checking the content-steering config flag.
                if (Util.inferContentType(uri) == C.CONTENT_TYPE_DASH) {
                    mediaSourceFactory.currentMode = TordanorDataSourceFactory.TordanorDataSourceMode.CONTENT_STEERING_DASH
                } else if (Util.inferContentType(uri) == C.CONTENT_TYPE_HLS) {
                    mediaSourceFactory.currentMode = TordanorDataSourceFactory.TordanorDataSourceMode.CONTENT_STEERING_HLS
                } else {
                    mediaSourceFactory.currentMode = TordanorDataSourceFactory.TordanorDataSourceMode.DEFAULT_MODE
                }
                val licenseUri = Uri.parse(drmEntity.licenseUrl)

                // Stored before the height cap below, which reads drmEngine.scheme and so relies
                // on this assignment.
                drmEngine.drmEntity = drmEntity
                drmEngine.scheme = scheme

                val widevineSecurityLevel = drmEngine.widevineSecurityLevel

                // Widevine L3 stays below HD, L2 is capped at HD
                val videoHeightForDRM =
                    if (scheme == C.WIDEVINE_UUID && widevineSecurityLevel == WidevineSecurityLevel.L3) {
                        719
                    } else if (drmEngine.scheme == C.WIDEVINE_UUID && widevineSecurityLevel == WidevineSecurityLevel.L2) {
                        VideoResolutions.HD.height
                    } else {
                        Int.MAX_VALUE
                    }

                // Example: a 1080 package cap gives 719 on Widevine L3, HD height on L2, and 1080
                // otherwise.
                val maxTrackHeight = min(
                    mediaPackageParams.maxQualityParam.height,
                    videoHeightForDRM
                )

                // Only the maximum video size is changed. The language settings made in
                // playNewItem stay in place.
                val lang: TrackSelectionParameters.Builder? =
                    (exo2PlayerFlow.value as Player?)?.trackSelectionParameters?.buildUpon()
                if (lang != null) {
                    lang.setMaxVideoSize(
                        Int.MAX_VALUE,
                        maxTrackHeight
                    )
                    (exo2PlayerFlow.value as Player?)?.trackSelectionParameters = lang.build()
                }

                // A null persistentLicense counts as persistent. Only an explicit false sends DASH
                // Widevine items down the simple path.
                if (Util.inferContentType(uri) == C.CONTENT_TYPE_DASH
                    && scheme == C.WIDEVINE_UUID && drmEntity.persistentLicense != false
                ) {
                    SPlog.d(
                        "DRM",
                        " playNewVideo Persistent licenseUrl ${drmEntity.licenseUrl}" + " persistent licenseUrl ${drmEntity.drmPersistent?.drmPsshKid}"
                    )
                    debugEventProvider.sendDebugEvent(
                        "DRM playNewVideo licenseUrl ${drmEntity.licenseUrl}" + " persistent licenseUrl ${drmEntity.drmPersistent?.drmPsshKid}",
                        Color.CYAN
                    )
                    // The engine handles this item from here. The method returns without calling
                    // prepare.
                    drmEngine.loadDashLicense(
                        playbackUrl,
                        licenseUri,
                        startPosition,
                        source?.id,
                        drmEntity,
                        scheme
                    )
                    return
                } else {
                    SPlog.d(
                        "DRM",
                        " playNewVideo Simple licenseUrl ${drmEntity.licenseUrl}" + " persistent licenseUrl ${drmEntity.drmPersistent?.drmPsshKid}"
                    )
                    // Unlike the clear paths, no thumbnail URL is passed for DRM items.
                    val mediaItem =
                        createMediaItem(
                            uri,
                            mediaID ?: -1,
                            scheme,
                            drmEntity.licenseUrl,
                            drmEntity = drmEntity,
                            thumbnailsUrl = "",
                            streamType = playerItem?.streamType ?: StreamType.Vod
                        )
                    var finalMediaItem = mediaItem
                    // A stored key set is used only when the entity has a keyId and the offline
                    // helper reports more than zero seconds of license time left.
                    drmEntity.drmPersistent?.let { persistent ->
                        persistent.keyId?.let { keyId ->
                            val offlineLicenseHelper =
                                OfflineLicenseHelper.newWidevineInstance(
                                    drmEntity.licenseUrl,
                                    httpDataSourceFactory,
                                    DrmSessionEventListener.EventDispatcher()
                                )
                            try {
                                val licenseDurationRemainingSec =
                                    offlineLicenseHelper.getLicenseDurationRemainingSec(keyId)
                                SPlog.d("DRM", "[LICENSE] Time remaining ${licenseDurationRemainingSec.first} sec")
                                if (licenseDurationRemainingSec.first > 0) {
                                    // The DRM configuration is replaced by one carrying a copy of
                                    // the stored key set id; the license URL is not set on it.
                                    finalMediaItem = mediaItem.buildUpon()
                                        .setDrmConfiguration(
                                            MediaItem.DrmConfiguration.Builder(scheme)
                                                .setKeySetId(Arrays.copyOf(keyId, keyId.size))
                                                .build()
                                        )
                                        .build()
                                }
                            } catch (ex: DrmSession.DrmSessionException) {
                                // On a DRM session failure the stack trace is printed and the item
                                // built above, with its license URL, is played.
                                ex.printStackTrace()
                            } finally {
                                // The helper is released whether or not the query succeeded.
                                offlineLicenseHelper.release()
                            }
                        }
                    }
                    prepare(finalMediaItem, startPosition, isRewind)
                }
            } else if (drmEntity != null && drmEntity.provider == "EXPRESS_PLAY" && isUDPSource) {
                mediaSourceFactory.currentMode = TordanorDataSourceFactory.TordanorDataSourceMode.EXPRESSPLAY_MODE

                val expressPlayLicenseUrl = drmEntity.licenseUrl
                val iv = drmEntity.iv
                val contId = drmEntity.contentId

                // The ExpressPlay license URL, IV and content id are set on the source factory
                // before prepare, so the sources created for this item can use them.
                mediaSourceFactory.expressPlayLicenseUrl = expressPlayLicenseUrl
                mediaSourceFactory.expressPlayIv = iv
                mediaSourceFactory.expressPlayContentId = contId

                val mediaItem =
                    createMediaItem(
                        uri,
                        mediaID ?: -1,
                        thumbnailsUrl = playerItem?.posterUrl ?: "",
                        streamType = playerItem?.streamType ?: StreamType.Vod
                    )

                prepare(mediaItem, startPosition, isRewind)
                // Cleared only after prepare, so a cast handoff inside prepare still sees whatever
                // entity the engine held before.
                drmEngine.drmEntity = null
                drmEngine.scheme = null
                return
            } else {
                SPlog.e("PlayBackError", " No supported DRM schema ")
                // Reached when no enabled scheme has a license entry, or when Marlin was chosen
                // but is not ExpressPlay over UDP.
                updatePlayingParams(false, PlayerModel.PlayerState.IDLE)
                playerStateProvider.onError(
                    context.getString(R.string.drm_not_supported_by_device),
                    true
                )
                debugEventProvider.sendDebugEvent("PlayBackError ---> No supported DRM schema", Color.CYAN)
                drmEngine.drmEntity = null
                drmEngine.scheme = null
                return
            }
        }
    }

    /**
     * Re-prepares and resumes the already loaded item, for example after a video track change
     * while paused. Nothing happens if no item is loaded.
     */
    fun rePrepare() {
        if (mediaPackageParams.isOnlyCellular && !connectionProvider.isNetworkEnableForType(ConnectionType.CELLULAR)
        ) {
            // Unlike prepare, this guard also publishes an IDLE state before reporting the
            // cellular error.
            updatePlayingParams(false, PlayerModel.PlayerState.IDLE)
            playerStateProvider.onError(
                null,
                specialCode = -118754,
                isCritical = false,
                onCellular = true,
                noNetworkEntity = true
            )
        } else {
            SPlog.d("DRM", "rePrepare")
            val color = Color.CYAN
            debugEventProvider.sendDebugEvent("DRM rePrepare", color)
            if ((exo2PlayerFlow.value as Player?)?.currentMediaItem != null) {
                (exo2PlayerFlow.value as Player?)?.prepare()
                (exo2PlayerFlow.value as Player?)?.play()
            }
        }
    }

    /**
     * Destroys the analytics adapter and releases the player; the flow keeps its current value.
     */
    fun release() {
        SPlog.d("Exo", "full release")
        videoAdapter?.destroy()
        (exo2PlayerFlow.value as Player?)?.release()
    }

    /**
     * Clears the playlist before stopping. The state helper is reset even when no player exists.
     */
    fun reset() {
        SPlog.d("Exo", "reset")
        (exo2PlayerFlow.value as Player?)?.clearMediaItems()
        (exo2PlayerFlow.value as Player?)?.stop()
        playerStateProvider.reset()
    }

    /**
     * For rewind items seekPos is a relative offset in milliseconds: a position of 60000 with
     * seekPos 5000 seeks to 65000, and a negative value seeks backwards. Otherwise it is an
     * absolute position.
     */
    fun seekToPosition(seekPos: Int) {
        val playerItem = playerStateProvider.playerStateFlow.value.playerItem
        val isRewind =
            playerItem?.isRewind ?: false
        if (isRewind) {
            SPlog.d(
                "Exo",
                "seek to position  inside player " + (((exo2PlayerFlow.value as Player?)?.currentPosition ?: 0L) + seekPos.toLong())
            )
            (exo2PlayerFlow.value as Player?)?.seekTo(
                ((exo2PlayerFlow.value as Player?)?.currentPosition ?: 0L) + seekPos.toLong()
            )
        } else {
            (exo2PlayerFlow.value as Player?)?.seekTo(seekPos.toLong())
        }
    }

    /**
     * A wrapped Media3 track overrides the selection. null or any other Track type disables audio
     * entirely.
     */
    fun selectAudioTrack(track: Track?, selections: MediaObjectSelections?) {
        val currentPlayer = (exo2PlayerFlow.value as Player?)
        playerStateProvider.selections = selections
        currentPlayer?.apply {
            if (track is ExoTrackWrapperMedia3) {
                overrideSelectedTrackForType(track, this)
            } else {
                disableTrackGroup(C.TRACK_TYPE_AUDIO)
            }
        }
    }

    /**
     * Same rule as audio: a non-wrapper or null track turns text tracks off.
     */
    fun selectSubtitleTrack(track: Track?, selections: MediaObjectSelections?) {
        val currentPlayer = (exo2PlayerFlow.value as Player?)
        playerStateProvider.selections = selections
        currentPlayer?.apply {
            if (track is ExoTrackWrapperMedia3) {
                overrideSelectedTrackForType(track, this)
            } else {
                disableTrackGroup(C.TRACK_TYPE_TEXT)
            }
        }
    }

    /**
     * A non-wrapper or null track clears video overrides and returns to automatic quality instead
     * of disabling video.
     */
    fun selectVideoTrack(track: Track?, selections: MediaObjectSelections?) {
        val currentPlayer = (exo2PlayerFlow.value as Player?)
        playerStateProvider.selections = selections

        currentPlayer?.apply {
            if (track is ExoTrackWrapperMedia3) {
                overrideSelectedTrackForType(track, this)
            } else {
                clearVideoSelection()
            }
        }
        // Runs when the player is not playing or does not exist. rePrepare then applies the new
        // selection by preparing and starting the loaded item.
        if (exo2PlayerFlow.value?.isPlaying != true) {
            rePrepare()
        }
    }

    fun selectVideoTrackList(tracks: List<Track>, selections: MediaObjectSelections?) {
        val currentPlayer = (exo2PlayerFlow.value as Player?)
        playerStateProvider.selections = selections

        currentPlayer?.apply {
            // A single non-wrapper entry clears all video overrides. An empty list has no such
            // entry and is passed on as an empty override list.
            if (tracks.any { it !is ExoTrackWrapperMedia3 }) {
                clearVideoSelection()
            } else {
                overrideSelectedTracksForType(tracks.map { it as ExoTrackWrapperMedia3 }, this)
            }
        }
        if (exo2PlayerFlow.value?.isPlaying != true) {
            rePrepare()
        }
    }

    /**
     * Players marked one-time are fully released, while reusable ones are only stopped and keep
     * their media item list. State is reset in both cases.
     */
    fun stop() {
        SPlog.d("Exo", "stop")
        if (isOneTimePlayer) {
            SPlog.d("Exo", "full release")
            release()
        } else {
            SPlog.d("Exo", "only stop")
            (exo2PlayerFlow.value as Player?)?.stop()
        }
        playerStateProvider.reset()
    }

    /**
     * Builds the params object for the caller without sending it. updateTimePosture and isSeek are
     * always false here.
     */
    fun provideCurrentPlayingParams(
        isPlaying: Boolean,
        seekPosition: Long? = null,
        updateLang: Boolean = false,
        isError: Boolean = false
    ): CurrentPlayingParams {
        val playerState = playerStateProvider.playerStateFlow.value.playerState
        // A missing player or error yields the string "null" for the error code, because toString
        // is called on a nullable value.
        val selectedTrackData = getSelectedTrackData(exo2PlayerFlow.value as Player?)
        return (playerStateProvider.provideCurrentPlayingParams(
            isPlaying,
            (exo2PlayerFlow.value as Player?)?.contentPosition ?: 0L,
            (exo2PlayerFlow.value as Player?)?.contentDuration,
            selectedTrackData,
            (exo2PlayerFlow.value as Player?)?.playerError?.errorCode.toString(),
            playerState,
            (exo2PlayerFlow.value as Player?)?.videoSize?.height ?: 0,
            false,
            seekPosition,
            false,
            updateLang,
            isError
        ))
    }

    /**
     * Like provideCurrentPlayingParams, but sends the result to the current item's lambda. Nothing
     * is sent when no item or lambda exists.
     */
    fun updatePlayingParams(
        isPlaying: Boolean, state: PlayerModel.PlayerState? = null,
        updateTimePosture: Boolean = false,
        seekPosition: Long? = null,
        isSeek: Boolean = false
    ) {
        // With no explicit state, the helper's current state is reported unchanged.
        val finalState = state ?: playerStateProvider.playerStateFlow.value.playerState
        val selectedTrackData = getSelectedTrackData(exo2PlayerFlow.value as Player?)
        val position = (exo2PlayerFlow.value as Player?)?.contentPosition ?: 0L
        val duration = (exo2PlayerFlow.value as Player?)?.contentDuration
        val errorCode = (exo2PlayerFlow.value as Player?)?.playerError?.errorCode.toString()
        val videoHeight = (exo2PlayerFlow.value as Player?)?.videoSize?.height ?: 0
        playerStateProvider.playerStateFlow.value.playerItem?.sendPlayingParamsLambda?.invoke(
            playerStateProvider.provideCurrentPlayingParams(
                isPlaying,
                position,
                duration,
                selectedTrackData,
                errorCode,
                finalState,
                videoHeight,
                updateTimePosture,
                seekPosition,
                isSeek,
                false,
                false
            )
        )
    }
}

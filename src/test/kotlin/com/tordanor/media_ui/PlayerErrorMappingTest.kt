/*
 * Builds an ExoPlayerMedia3 over a real media repository, then feeds errors into its listener or
 * plays addresses that refuse connections, and reads the ERROR state that playerStateFlow ends in.
 * Two reflective proxies answer every interface call with a default value, so the engine needs no
 * real system or preference sources. State changes are posted to the main looper, so each read
 * follows idling it. The network cases also sleep briefly so the player's loading threads can
 * progress, up to a 15 second deadline. The last test later serves a clip on the port that first
 * refused, to show that a reusable player recovers.
 */
package com.tordanor.media_ui

import android.os.Looper
import androidx.media3.common.PlaybackException
import org.robolectric.RuntimeEnvironment
import com.tordanor.android.base_core.domain.AppConfig
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.ConnectionType
import com.tordanor.android.base_core.domain.MediaUrl
import com.tordanor.android.base_core.domain.PlayerItemNew
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.SystemProvider
import com.tordanor.android.base_core.domain.media.tordanor_media.MediaObjectSelections
import java.time.Duration
import com.tordanor.android.base_core.utils.ConnectionProvider
import com.tordanor.android.repository.BackendStandIn
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URL
import com.tordanor.android.repository.media.MediaRepositoryImpl
import com.tordanor.android.base_core.domain.media.tordanor_media.DefaultMediaParams
import com.tordanor.android.base_core.domain.media.tordanor_media.VideoResolutions
import com.tordanor.android.data_db.db.TordanorDatabase
import com.tordanor.android.data_db.db.drmlicense.DrmPersistentLicenseDao
import com.tordanor.android.data_db.db.drmlicense.MediaDataSourceImpl
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet
import com.tordanor.media_core.MarlinProvider
import com.tordanor.media_ui.players.exo_media3.ExoPlayerMedia3
import com.tordanor.media_ui.players.exo_media3.PlayerModel
import java.io.IOException
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The engine's listener turns player errors into the screen's error flags. */
@RunWith(RobolectricTestRunner::class)
class PlayerErrorMappingTest {

    /**
     * Primitive return types get false, 0 or 0L because a proxy that returns null for a primitive
     * type throws on unboxing; String gets empty and any other type null.
     */
    private val system = Proxy.newProxyInstance(SystemProvider::class.java.classLoader, arrayOf(SystemProvider::class.java)) { _, m, _ ->
        when (m.returnType) {
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            java.lang.Long.TYPE -> 0L
            String::class.java -> ""
            else -> null
        }
    } as SystemProvider

    /**
     * Only the media package parameters are answered, with the last VideoResolutions value as the
     * cap; every other preference read returns null.
     */
    private val prefs = Proxy.newProxyInstance(SharedPreferencesGet::class.java.classLoader, arrayOf(SharedPreferencesGet::class.java)) { _, m, _ ->
        if (m.name == "getMediaPackageParams") DefaultMediaParams(VideoResolutions.values().last(), null, null, false, false) else null
    } as SharedPreferencesGet

    private fun engine(isOneTimePlayer: Boolean = true): ExoPlayerMedia3 {
        // Runs on every build, so each test's engine sees the proxy system provider through the
        // global config.
        AppConfigProvider.setup(AppConfig(system))
        val marlin = object : MarlinProvider {
            override fun isMarlinAvailable() = false
            override suspend fun initLibrary() {}
        }
        val connection = object : ConnectionProvider {
            override fun currentConnectionType() = ConnectionType.values().first()
        }
        // isOneTimePlayer is passed through unchanged; only the recovery test builds with false.
        return ExoPlayerMedia3(RuntimeEnvironment.getApplication(), MediaRepositoryImpl(MediaDataSourceImpl(DrmPersistentLicenseDao(TordanorDatabase(RuntimeEnvironment.getApplication(), null)), prefs)), system, marlin, isOneTimePlayer, connection)
    }

    private fun error(media: ExoPlayerMedia3): PlayerModel.PlayerState.ERROR {
        // Draining the main looper lets the posted state update land; if the state is not ERROR
        // the cast throws and the test fails.
        shadowOf(Looper.getMainLooper()).idle()
        return media.playerStateProvider.playerStateFlow.value.playerState as PlayerModel.PlayerState.ERROR
    }

    @Test
    fun http451LocksTheDevice() {
        val media = engine()
        // The status appears only in the cause's message, yet the test expects specialCode 451 and
        // a locked device.
        media.listener.onPlayerError(
            PlaybackException("bad status", IOException("Response code: 451"), PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS)
        )
        val e = error(media)
        assertEquals(451, e.specialCode)
        assertTrue(e.isDeviceLocked)
    }

    @Test
    fun licenseFailureClearsContentResults() {
        val media = engine()
        media.listener.onPlayerError(
            PlaybackException("license", null, PlaybackException.ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED)
        )
        val e = error(media)
        assertEquals(PlaybackException.ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED, e.specialCode)
        assertTrue(e.isClearContentResults)
    }

    @Test
    fun unreachableStreamEndsInConnectionError() {
        val media = engine()
        // Binding port 0 picks a free port, and closing it at once leaves an address where nothing
        // listens, so connecting to it is refused.
        val server = java.net.ServerSocket(0).also { it.close() }
        val item = PlayerItemNew(7, "clip", MediaUrl(7, "http://localhost:${server.localPort}/clip.mp4"), null, null, StreamType.Vod)
        media.playNewItem(item, MediaObjectSelections())
        // Polls for up to 15 seconds, running 100 ms of looper time and sleeping 20 ms each round
        // so the loading thread can fail the connection.
        val until = System.currentTimeMillis() + 15_000
        while (media.playerStateProvider.playerStateFlow.value.playerState !is PlayerModel.PlayerState.ERROR &&
            System.currentTimeMillis() < until
        ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        val e = error(media)
        assertEquals(PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED, e.specialCode)
        // The error state keeps its item, and 7 is the id that PlayerItemNew was built with.
        assertEquals(7, media.playerStateProvider.playerStateFlow.value.playerItem?.mediaAnalyticId)
    }

    /**
     * The same polling as the loop above; on timeout it returns quietly and the caller's next
     * assertion fails.
     */
    private fun pumpUntil(media: ExoPlayerMedia3, condition: (PlayerModel.PlayerState) -> Boolean) {
        val until = System.currentTimeMillis() + 15_000
        while (!condition(media.playerStateProvider.playerStateFlow.value.playerState) && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun aReusablePlayerRePreparesItsItemThreeSecondsAfterAConnectionError() {
        val media = engine(isOneTimePlayer = false)
        // use closes the socket once the port is read, so the first attempt is refused while the
        // port stays known for the server started below.
        val port = java.net.ServerSocket(0).use { it.localPort }
        media.playNewItem(PlayerItemNew(7, "clip", MediaUrl(7, "http://127.0.0.1:$port/clip.wav"), null, null, StreamType.Vod), MediaObjectSelections())
        pumpUntil(media) { it is PlayerModel.PlayerState.ERROR }
        // Kept so that the recovery can be shown to reuse this same MediaItem instance.
        val item = media.exo2PlayerFlow.value!!.currentMediaItem
        // The stream comes back: the clip the backend stand-in serves, on the item's own address.
        val clip = URL(BackendStandIn.baseUrl + "media/movie/7.wav").readBytes()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/clip.wav") { exchange ->
                exchange.sendResponseHeaders(200, clip.size.toLong())
                exchange.responseBody.use { it.write(clip) }
            }
            start()
        }
        try {
            // 2.5 seconds of looper time is short of the three seconds before the retry, so the
            // state must still be ERROR here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_500))
            assertTrue(media.playerStateProvider.playerStateFlow.value.playerState is PlayerModel.PlayerState.ERROR)
            pumpUntil(media) { it == PlayerModel.PlayerState.PLAYING }
            assertEquals(PlayerModel.PlayerState.PLAYING, media.playerStateProvider.playerStateFlow.value.playerState)
            // Re-prepared, not loaded again.
            assertSame(item, media.exo2PlayerFlow.value!!.currentMediaItem)
        } finally {
            // Stopping with no delay frees the port at once, even if an assertion failed.
            server.stop(0)
        }
    }
}

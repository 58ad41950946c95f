/*
 * Runs an in-process HTTP server that answers with an HLS master playlist declaring content
 * steering and with a steering endpoint. Each test starts DefaultHlsPlaylistTracker on that
 * playlist and reads which pathway CSClient picks from the log lines under the CS tag. start()
 * gives each test a fresh server and a cleared log, and stop() resets the shared client and shuts
 * the server.
 */
package com.tordanor.media_ui

import android.net.Uri
import com.sun.net.httpserver.HttpServer
import com.tordanor.media_ui.players.content_steering.CSClient
import com.tordanor.media_ui.players.content_steering.media_source.hls.DefaultHlsPlaylistParserFactory
import com.tordanor.media_ui.players.content_steering.media_source.hls.DefaultHlsPlaylistTracker
import androidx.media3.datasource.DefaultHttpDataSource
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * An HLS item whose playlist declares content steering: the client asks the steering server,
 * takes its pathway order, and skips a pathway marked as failed.
 */
@RunWith(RobolectricTestRunner::class)
class ContentSteeringClientTest {

    private lateinit var server: HttpServer
    private var base = ""
    /**
     * Read on each steering request, so a test sets it before starting the tracker.
     */
    private var withReloadAddress = true

    /**
     * Two variants that differ only in pathway, a and b; the steering address is relative to the
     * server.
     */
    private val playlist = """
        #EXTM3U
        #EXT-X-CONTENT-STEERING:SERVER-URI="/steer",PATHWAY-ID="a"
        #EXT-X-STREAM-INF:BANDWIDTH=1000000,RESOLUTION=1280x720,PATHWAY-ID="a"
        a/720.m3u8
        #EXT-X-STREAM-INF:BANDWIDTH=1000000,RESOLUTION=1280x720,PATHWAY-ID="b"
        b/720.m3u8
    """.trimIndent()

    @Before
    fun start() {
        // Port 0 takes a free port; base is built from the one actually bound.
        server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        base = "http://localhost:${server.address.port}"
        server.createContext("/master.m3u8") { ex ->
            val body = playlist.toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.createContext("/steer") { ex ->
            val reloadField = if (withReloadAddress) """"RELOAD-URI":"$base/steer",""" else ""
            // The answer ranks b before a, against the playlist's own default a.
            val body = """{"VERSION":1,"TTL":1,$reloadField"PATHWAY-PRIORITY":["b","a"]}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.start()
        // Drops log lines from earlier tests so chosen() sees only this test's picks.
        ShadowLog.clear()
    }

    @After
    fun stop() {
        // CSClient lives in a static instance, so it is reset between tests.
        CSClient.instance?.reset()
        server.stop(0)
    }

    /**
     * The matched prefix, spelling included, must equal the client's log text.
     */
    private fun chosen(): List<String> =
        ShadowLog.getLogsForTag("CS").map { it.msg.trim() }.filter { it.startsWith("choosed pathwayId") }

    /**
     * Polls every 50 ms for up to 10 s and returns either way; the assertions that follow report a
     * timeout.
     */
    private fun waitFor(what: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < until) Thread.sleep(50)
    }

    @Test
    fun followsServerOrderAndSkipsBrokenPathway() {
        val tracker = DefaultHlsPlaylistTracker(DefaultHttpDataSource.Factory(), DefaultHlsPlaylistParserFactory())
        tracker.start(Uri.parse("$base/master.m3u8"))

        waitFor { chosen().isNotEmpty() }
        assertEquals("choosed pathwayId b", chosen().first())
        // The tracker keeps the playlist's variant order, a then b, whatever order the server
        // ranks them in.
        assertEquals(listOf("a", "b"), tracker.variantsId.map { it.pathWayId })

        // With b marked broken, the next pick falls to a, the only other pathway.
        CSClient.instance!!.setCSTrackItemBroken("b")
        waitFor { chosen().contains("choosed pathwayId a") }
        assertTrue(chosen().contains("choosed pathwayId a"))
    }

    @Test
    fun anAnswerWithoutTheOptionalReloadAddressStillSetsTheOrder() {
        withReloadAddress = false
        DefaultHlsPlaylistTracker(DefaultHttpDataSource.Factory(), DefaultHlsPlaylistParserFactory())
            .start(Uri.parse("$base/master.m3u8"))

        waitFor { chosen().isNotEmpty() }
        assertEquals("choosed pathwayId b", chosen().firstOrNull())
    }
}

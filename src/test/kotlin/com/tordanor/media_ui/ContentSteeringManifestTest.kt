/*
 * Parses content-steering data from manifests without any network. The DASH test feeds MPD bytes
 * to DashMediaSourceCS.findContentSteering. The HLS test feeds a multivariant playlist to
 * DefaultHlsPlaylistParserFactory.parse and checks each variant's pathway, resolved URL, height
 * and audio group.
 */
package com.tordanor.media_ui

import android.net.Uri
import androidx.media3.common.C
import com.tordanor.media_ui.players.content_steering.media_source.dash.DashMediaSourceCS
import com.tordanor.media_ui.players.content_steering.media_source.hls.DefaultHlsPlaylistParserFactory
import com.tordanor.media_ui.players.content_steering.media_source.hls.HlsMultivariantPlaylist
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentSteeringManifestTest {

    @Test
    fun dashManifestSteeringElementIsRead() {
        // The element's text is the server address; its two attributes come back as a string and a
        // boolean.
        val mpd = """<MPD xmlns="urn:mpeg:dash:schema:mpd:2011"><ContentSteering defaultServiceLocation="alpha,beta" queryBeforeStart="true">https://steer.example/cs</ContentSteering></MPD>"""
        val steering = DashMediaSourceCS.findContentSteering(mpd.toByteArray())!!
        assertEquals("https://steer.example/cs", steering.uri)
        assertEquals("alpha,beta", steering.defaultServiceLocation)
        assertEquals(true, steering.queryBeforeStart)
        assertEquals(C.CONTENT_TYPE_DASH, steering.contentType)
        // An MPD without a ContentSteering element gives null.
        assertNull(DashMediaSourceCS.findContentSteering("<MPD/>".toByteArray()))
    }

    @Test
    fun hlsVariantsKeepTheirPathwayAndGroups() {
        val text = """
            #EXTM3U
            #EXT-X-CONTENT-STEERING:SERVER-URI="steer.json",PATHWAY-ID="cdn1"
            #EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,AUDIO="aud",PATHWAY-ID="cdn1"
            low.m3u8
            #EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,AUDIO="aud",PATHWAY-ID="cdn2"
            https://other.example/low.m3u8
        """.trimIndent()
        val playlist = DefaultHlsPlaylistParserFactory.parse(Uri.parse("https://cdn.example/x/master.m3u8"), text.byteInputStream())
            as HlsMultivariantPlaylist
        assertEquals(listOf("cdn1", "cdn2"), playlist.variants.map { it.pathwayId })
        assertEquals("https://cdn.example/x/low.m3u8", playlist.variants[0].url.toString())
        assertEquals(360, playlist.variants[1].format.height)
        assertEquals("aud", playlist.variants[1].audioGroupId)
        assertEquals("https://cdn.example/x/steer.json", playlist.contentSteering!!.uri)
        // The PATHWAY-ID on the steering tag becomes the default service location.
        assertEquals("cdn1", playlist.contentSteering!!.defaultServiceLocation)
    }
}

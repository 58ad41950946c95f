/*
 * Writes HLS playlists to a temp directory and passes their file URLs to
 * BaseM3u8Parser.createM3U8Playlist. It checks that the master playlist's variant URIs are
 * resolved against the directory of the session URL, and that a manifest comes back only when
 * there are variants and the first one's media playlist can be read.
 */
package com.tordanor.android.base_core.domain

import com.tordanor.android.base_core.domain.parser.m3u8.BaseM3u8Parser
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

class M3u8ParserTest {

    @Test
    fun masterPlaylistYieldsItsVariantsResolvedAgainstTheSessionUrl() {
        val dir = Files.createTempDirectory("m3u8").toFile()
        File(dir, "master.m3u8").writeText(
            """
            #EXTM3U
            #EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360
            low/index.m3u8
            #EXT-X-STREAM-INF:BANDWIDTH=2500000,RESOLUTION=1280x720

            high/index.m3u8
            #EXT-X-ENDLIST
            """.trimIndent()
        )
        // Only the low variant gets a media playlist; the missing high one does not stop the
        // manifest.
        File(dir, "low").mkdirs()
        File(dir, "low/index.m3u8").writeText("#EXTM3U\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:6.0,\nseg0.ts\n")
        val sessionUrl = File(dir, "master.m3u8").toURI().toURL().toString()
        // Expected variant URLs are this base plus the relative line, e.g. base +
        // "low/index.m3u8".
        val base = sessionUrl.substringBeforeLast('/') + "/"

        val manifest = BaseM3u8Parser().createM3U8Playlist(sessionUrl)

        assertNotNull(manifest)
        // a URI line counts only after a stream tag; blank lines between them are skipped
        assertEquals(listOf(base + "low/index.m3u8", base + "high/index.m3u8"), manifest!!.masterPlaylist.variants.map { it.url })

        // no variants: no manifest; no session url: nothing
        File(dir, "empty.m3u8").writeText("#EXTM3U\n#EXT-X-VERSION:3\n")
        assertNull(BaseM3u8Parser().createM3U8Playlist(File(dir, "empty.m3u8").toURI().toURL().toString()))
        assertNull(BaseM3u8Parser().createM3U8Playlist(null))
        // a first variant whose media playlist cannot be read gives no manifest
        File(dir, "broken.m3u8").writeText("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1\nmissing/index.m3u8\n")
        assertNull(BaseM3u8Parser().createM3U8Playlist(File(dir, "broken.m3u8").toURI().toURL().toString()))
        // Runs only when every assertion above has passed.
        dir.deleteRecursively()
    }
}

/*
 * Downloads an HLS master playlist, keeps the URI that follows each EXT-X-STREAM-INF tag as a
 * variant, then fetches the first variant as a media playlist and joins both into one manifest.
 * createM3U8Playlist is the only entry point. It runs the master step first, because the media URL
 * comes from that step's result. Each step reads the whole stream into lines and turns any
 * exception into null.
 */
package com.tordanor.android.base_core.domain.parser.m3u8

import java.io.InputStream
import java.net.URL

class BaseM3u8Parser() {

    private fun createMasterPlaylist(url: URL?, sessionUrl: String): BaseM3U8MasterPlaylist? {
        val masterPlaylist: BaseM3U8MasterPlaylist?
        try {
            val urlList = mutableListOf<BaseM3U8Variant>()
            url?.openStream().use { inputStream: InputStream? ->
                var streamInf = false
                inputStream!!.bufferedReader().readLines().forEachIndexed { index: Int, line: String ->
                    if (index == 0) {
                        // header line is compared but not enforced
                        "EXTM3U" == line
                    }
                    // A stream tag sets the flag, which takes only the next non-empty, non-comment
                    // line and then resets, so each tag yields one variant.
                    if (streamInf && line.isNotEmpty() && !line.startsWith("#")) {
                        val index = sessionUrl.lastIndexOf("/")
                        val url = if (line.contains("://")) line else if (index == -1) {
                            sessionUrl
                        } else
                            sessionUrl.replaceRange(index + 1, sessionUrl.length, line)
                        urlList.add(BaseM3U8Variant(url))
                        streamInf = false
                    }
                    if (line.contains("EXT-X-STREAM-INF")) {
                        streamInf = true
                    }
                }
            }
            masterPlaylist = BaseM3U8MasterPlaylist(urlList)
        } catch (e: Exception) {
            return null
        }
        return masterPlaylist
    }

    private fun createMediaPlaylist(url: URL?): BaseM3U8MediaPlaylist? {
        val mediaPlaylist: BaseM3U8MediaPlaylist?
        try {
            val segments = mutableListOf<BaseM3U8Segment>()
            url?.openStream().use { inputStream: InputStream? ->
                for (line in inputStream!!.bufferedReader().readLines()) {
                    if (line.isEmpty()) continue
                    val values = getLineValues(line)
                    // Scanning stops at the first EXT-X-PLAYLIST-TYPE line, and lines after it are
                    // not read.
                    if (values.prefix == "EXT-X-PLAYLIST-TYPE") {
                        // attributes are read, but the playlist type is left empty
                        values.attributes
                        break
                    }
                }
                mediaPlaylist = BaseM3U8MediaPlaylist("", segments)
            }
        } catch (e: Exception) {
            return null
        }
        return mediaPlaylist
    }

    private fun getLineValues(line: String): LineValues {
        val colonIndex = line.indexOf(':')
        // Drops the first character, normally '#': "#EXT-X-PLAYLIST-TYPE:VOD" gives prefix
        // "EXT-X-PLAYLIST-TYPE" and attributes "VOD". On an empty line substring(1) throws, so the
        // caller skips empty lines.
        val prefix = if (colonIndex > 0) line.substring(1, colonIndex) else line.substring(1)
        val attributes = if (colonIndex > 0) line.substring(colonIndex + 1) else ""
        return LineValues(prefix, attributes)
    }

    fun createM3U8Playlist(sessionUrl: String?): BaseM3U8Manifest? {
        return if (sessionUrl == null) null else {
            // The URL is built outside the try blocks, so a malformed sessionUrl throws
            // MalformedURLException to the caller instead of returning null.
            val url = URL(sessionUrl)
            val mainPlaylist = createMasterPlaylist(url, sessionUrl)
            val mediaPlaylist =
                if (mainPlaylist != null && mainPlaylist.variants.isNotEmpty()) {
                    // Only the first variant is fetched, and a master playlist with no variants
                    // gives no media playlist and so no manifest.
                    createMediaPlaylist(mainPlaylist.variants.first().url.let { URL(it) })
                } else {
                    null
                }
            if (mainPlaylist != null && mediaPlaylist != null) {
                BaseM3U8Manifest(mainPlaylist, mediaPlaylist)
            } else null
        }
    }
}

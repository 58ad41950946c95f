/*
 * Starts or restarts the content-steering client from a DASH manifest while media3 plays the
 * stream. The manifest parser installed by Factory reads the whole manifest into memory and looks
 * for a ContentSteering element. It resolves that element's URI against the manifest URI and
 * installs a new CSClient as the shared instance. It then hands the same bytes to media3's DASH
 * parser. The parser remembers the steering and client it installed, so a re-parse of an unchanged
 * manifest keeps the running client.
 */
package com.tordanor.media_ui.players.content_steering.media_source.dash

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.dash.DefaultDashChunkSource
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.dash.manifest.DashManifestParser
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.upstream.CmcdConfiguration
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.media_ui.players.content_steering.CSClient
import com.tordanor.media_ui.players.content_steering.ContentSteering
import java.io.ByteArrayInputStream
import java.io.InputStream
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * DASH with content steering: the manifest's <ContentSteering> element (DASH-IF) starts the
 * steering client for the item; the stream itself plays through media3's DashMediaSource.
 */
object DashMediaSourceCS {

    /** Reads <ContentSteering defaultServiceLocation=".." queryBeforeStart="..">uri</ContentSteering>. */
    fun findContentSteering(manifest: ByteArray): ContentSteering? {
        // Namespace-aware parsing makes name the local name, so the element matches with or
        // without a namespace prefix. Malformed XML throws, and the manifest parser catches it.
        val parser = XmlPullParserFactory.newInstance().apply { isNamespaceAware = true }.newPullParser()
        parser.setInput(ByteArrayInputStream(manifest), null)
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "ContentSteering") {
                // A missing attribute becomes an empty string, and queryBeforeStart is true only
                // for the exact text "true".
                val location = parser.getAttributeValue(null, "defaultServiceLocation") ?: ""
                val queryBeforeStart = parser.getAttributeValue(null, "queryBeforeStart") == "true"
                // Only the first ContentSteering element is read. An element with empty or blank
                // text yields null, as does a manifest without the element.
                val uri = parser.nextText().trim()
                return if (uri.isEmpty()) null else ContentSteering(uri, location, queryBeforeStart, C.CONTENT_TYPE_DASH)
            }
        }
        return null
    }

    /** The manifest parser: reads the steering element, then parses the manifest as usual. */
    class SteeringManifestParser : DashManifestParser() {
        /**
         * The steering and client this parser installed last. A later parse with equal steering
         * skips restarting while that client is still the shared instance.
         */
        private var lastSteering: ContentSteering? = null
        private var lastClient: CSClient? = null

        override fun parse(uri: Uri, inputStream: InputStream): DashManifest {
            val started = System.currentTimeMillis()
            val bytes = inputStream.readBytes()
            // Times only the body read, with a floor of 1 ms so the throughput division below
            // never divides by zero.
            val elapsed = (System.currentTimeMillis() - started).coerceAtLeast(1)
            try {
                findContentSteering(bytes)?.let { steering ->
                    val steeringUri = java.net.URI(uri.toString()).resolve(steering.uri).toString()
                    val resolved = steering.copy(uri = steeringUri)
                    // Equal steering with a different or cleared shared instance, such as another
                    // item's client, still restarts.
                    if (resolved == lastSteering && CSClient.instance != null && CSClient.instance === lastClient) return@let
                    // The previous client is reset before the new one replaces it.
                    CSClient.instance?.reset()
                    // The first comma-separated location is the starting pathway: "a,b" gives "a",
                    // and an empty attribute gives an empty id.
                    CSClient.selectedPathwayId = steering.defaultServiceLocation.split(",").first()
                    // bits per second of the manifest load, the client's first throughput hint
                    CSClient.throughput = (bytes.size * 8L * 1000 / elapsed).toString()
                    CSClient.instance = CSClient(resolved)
                    lastClient = CSClient.instance
                    lastSteering = resolved
                }
            } catch (e: Exception) {
                // A steering failure, such as malformed XML or an unparsable URI, is logged. The
                // manifest still plays, without a new client.
                SPlog.e("CS", "content steering element unreadable ${e.message}")
            }
            // The input stream is already consumed, so media3 parses a fresh stream over the same
            // bytes. Errors in the manifest itself propagate from here.
            return super.parse(uri, ByteArrayInputStream(bytes))
        }
    }

    /**
     * A MediaSource.Factory for DASH only. Each setter forwards to the wrapped media3 factory and
     * returns this for chaining.
     */
    class Factory(dataSourceFactory: DataSource.Factory) : MediaSource.Factory {

        /**
         * One SteeringManifestParser per Factory, shared by every source it creates, so its
         * last-steering memory spans items.
         */
        private val delegate = DashMediaSource.Factory(DefaultDashChunkSource.Factory(dataSourceFactory), dataSourceFactory)
            .setManifestParser(SteeringManifestParser())

        override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): Factory {
            delegate.setDrmSessionManagerProvider(drmSessionManagerProvider)
            return this
        }

        override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): Factory {
            delegate.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
            return this
        }

        override fun setCmcdConfigurationFactory(cmcdConfigurationFactory: CmcdConfiguration.Factory): Factory {
            delegate.setCmcdConfigurationFactory(cmcdConfigurationFactory)
            return this
        }

        override fun getSupportedTypes(): IntArray = intArrayOf(C.CONTENT_TYPE_DASH)

        override fun createMediaSource(mediaItem: MediaItem): DashMediaSource = delegate.createMediaSource(mediaItem)
    }
}

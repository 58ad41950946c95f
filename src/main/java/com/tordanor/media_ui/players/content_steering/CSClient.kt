/*
 * Polls a content steering server on its own thread and, for HLS content, picks a pathway and asks
 * the player to refresh its track selection. Constructing CSClient starts
 * ContentSteeringClientThread at once, and reset stops it. Each pass appends selectedPathwayId and
 * throughput as query parameters, reads VERSION, TTL, RELOAD-URI and PATHWAY-PRIORITY, and sleeps
 * for TTL seconds. setCSTrackItemBroken gives a pathway an expiry time, and getTrackForSelection
 * skips that pathway until the time has passed. Companion fields are static, so every instance and
 * the thread share them.
 */
package com.tordanor.media_ui.players.content_steering

import androidx.media3.common.util.Log
import com.google.common.base.Charsets
import com.google.common.io.ByteStreams
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.media_ui.players.content_steering.media_source.hls.DefaultHlsPlaylistTracker
import com.tordanor.media_ui.players.exo_media3.DrmDownloadListener
import java.io.BufferedInputStream
import java.net.URI
import java.net.URL
import java.net.URLEncoder
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

internal class CSClient(steering: ContentSteering) {

    companion object {
        var instance: CSClient? = null
        var t: ContentSteeringClientThread? = null

        /**
         * The thread reads these at the top of each pass, and it sends a request only when both
         * are non-empty, unless it is the first call.
         */
        @Volatile
        var selectedPathwayId: String = ""

        @Volatile
        var throughput: String = ""

        /**
         * Maps a pathway id to the epoch millisecond until which it counts as broken. A concurrent
         * map lets entries be added while the polling thread prunes and iterates it.
         */
        var brokenPathwayIds: MutableMap<String, Long> = ConcurrentHashMap()

        /**
         * True forces a request even when there is no pathway or throughput yet; it becomes false
         * once the first request stream opens.
         */
        @Volatile
        var firstCallToSteeringServer = true

    }

    var playerRefreshSelection: DrmDownloadListener? = null
    var trackItems: CSTracksItems? = null

    private val mQueryBeforeStart: AtomicBoolean

    /**
     * Holds the previous PATHWAY-PRIORITY list so the next response can be compared with it.
     */
    @Volatile
    private var mPathwayIdPriorityList: MutableList<String>? = null

    /**
     * Holds the last TTL from the server, in seconds. While it is null, the error backoff sleeps
     * 100 s and a broken pathway's expiry counts it as 10 s.
     */
    @Volatile
    var ttl: Int? = null

    /**
     * Holds defaultServiceLocation split on commas, so "a,b" becomes [a, b].
     */
    @Volatile
    private var mDefaultPathwayIdList: ArrayList<String>

    private @Volatile
    var contentType: Int? = -1

    /**
     * These name the steering query parameters. They stay empty unless contentType is 0 or 2.
     */
    private var pathWayParamCaption = ""
    private var throughputParamCaption = ""

    /**
     * Setting threadRunning to false makes the loop return at its next pass, and interrupt can end
     * a sleep early. Resetting firstCallToSteeringServer lets the next client send an
     * unconditioned first request.
     */
    fun reset() {
        instance = null
        t?.threadRunning = false
        t?.interrupt()
        Log.d("CS", "thread Reset DCSMClient. $t ")
        t = null
        mPathwayIdPriorityList = null
        firstCallToSteeringServer = true
    }

    /**
     * The captions and lists are set before the thread starts because run reads them on its first
     * pass.
     */
    init {
        contentType = steering.contentType

        // 0 - DASH, 2 - HLS
        if (steering.contentType == 0) {
            pathWayParamCaption = "_DASH_pathway"
            throughputParamCaption = "_DASH_throughput"
        } else if (steering.contentType == 2) {
            pathWayParamCaption = "_HLS_pathway"
            throughputParamCaption = "_HLS_throughput"
        }

        mPathwayIdPriorityList = Collections.synchronizedList(ArrayList())

        mQueryBeforeStart = AtomicBoolean(steering.queryBeforeStart)

        mDefaultPathwayIdList = ArrayList(steering.defaultServiceLocation.split(",").toTypedArray().asList())

        t = ContentSteeringClientThread(steering.uri).apply { threadRunning = true }
        SPlog.d("CS", "Start thread uri=${steering.uri} threadRunning ${t?.threadRunning}")
        firstCallToSteeringServer = true
        t?.start()
    }

    fun setCSTrackItemBroken(pathwayId: String) {
        val mLatestRefreshTime = System.currentTimeMillis()
        // The expiry is now + 30 000 ms + ttl seconds. With ttl 10 or null, that is now + 40 000
        // ms. Calling again for the same id replaces the earlier expiry.
        brokenPathwayIds[pathwayId] = mLatestRefreshTime + 30_000 + (ttl ?: 10) * 1000
        for (key in brokenPathwayIds.keys) {
            SPlog.d("CS", "urlsIsBroken ${brokenPathwayIds[key]} key $key")
        }
    }

    inner class ContentSteeringClientThread(var url: String) : Thread() {
        val gson = Gson()

        @Volatile
        var threadRunning: Boolean = true

        /**
         * Cuts the query at "&" plus the pathway caption so that appended steering parameters
         * don't pile up across passes. For example, the query
         * "x=1&_HLS_pathway=A&_HLS_throughput=5" becomes "x=1". A URL with no query stays without
         * one.
         */
        fun getUrlWithoutParameters(url: String): String {
            val uri = URI(url)
            val query = uri.query?.substringBefore("&" + pathWayParamCaption)
            return URI(uri.scheme, uri.authority, uri.path, query, uri.fragment).toString()
        }

        /**
         * The loop ends when the thread is interrupted, when threadRunning is false, or when an
         * InterruptedException hits during the error backoff.
         */
        override fun run() {
            while (true) {
                if (isInterrupted) return
                if (!threadRunning) return
                try {
                    if (firstCallToSteeringServer || (!selectedPathwayId.isNullOrEmpty() && selectedPathwayId.isNotEmpty() && throughput.isNotEmpty())) {
                        var adaptiveQueryParametersString = ""
                        val pathway = selectedPathwayId ?: ""
                        val throughput = throughput ?: ""

                        val currentTimestamp = System.currentTimeMillis()
                        // Entries whose expiry is at or before now are pruned before the request,
                        // so a recovered pathway can be chosen again.
                        if (brokenPathwayIds.isNotEmpty()) {
                            // Expired broken entries are dropped by editing the map in place.
                            brokenPathwayIds.entries.removeAll { it.value <= currentTimestamp }
                        }

                        SPlog.d("CS", "Content Steering Params: Pathway ${pathway} Throughput ${throughput}")
                        // Both parameters are added only together, each UTF-8 encoded. With
                        // pathway "B" and throughput "3000" under HLS, this gives
                        // "&_HLS_pathway=B&_HLS_throughput=3000".
                        if (pathway.isNotEmpty() && throughput.isNotEmpty()) {
                            adaptiveQueryParametersString = "&" + URLEncoder.encode(pathWayParamCaption, Charsets.UTF_8.name()) + "=" + URLEncoder.encode(pathway, Charsets.UTF_8.name())
                            adaptiveQueryParametersString += "&" + URLEncoder.encode(throughputParamCaption, Charsets.UTF_8.name()) + "=" + URLEncoder.encode(throughput, Charsets.UTF_8.name())
                        }
                        var requestString = "$url$adaptiveQueryParametersString"
                        SPlog.d("CS", " Run Content Steering request: $requestString ")
                        val inputStream = BufferedInputStream(URL(requestString).openStream())
                        // The URL is stripped as soon as the stream opens, so the next pass starts
                        // from the base URL even if reading or parsing the response fails.
                        url = getUrlWithoutParameters(url)
                        firstCallToSteeringServer = false

                        // The response body is decoded as ISO-8859-1 before Gson parses it.
                        val jsonString = inputStream.use { String(ByteStreams.toByteArray(it), Charsets.ISO_8859_1) }
                        val jsonObject = gson.fromJson(jsonString, JsonObject::class.java)

                        SPlog.d("CS", "Content Steering Response: Version: ${jsonObject.getAsJsonPrimitive("VERSION")}")
                        SPlog.d("CS", "Content Steering Response: TTL: ${jsonObject.getAsJsonPrimitive("TTL")}")
                        SPlog.d("CS", "Content Steering Response: reload-uri ${jsonObject.getAsJsonPrimitive("RELOAD-URI")}")
                        SPlog.d("CS", "Content Steering Response: PathWays ${jsonObject.getAsJsonArray("PATHWAY-PRIORITY")}")

                        // A missing PATHWAY-PRIORITY array yields an empty list rather than null.
                        val serviceLocationsList = jsonObject.getAsJsonArray("PATHWAY-PRIORITY")
                            ?.map { jsonElement -> jsonElement.asJsonPrimitive.asString } ?: emptyList()

                        // VERSION and TTL must be present. A missing one throws here,
                        // and the catch below waits and retries. RELOAD-URI is optional.
                        jsonObject.getAsJsonPrimitive("VERSION").asInt
                        val ttl = jsonObject.getAsJsonPrimitive("TTL").asInt
                        val reloadUri = jsonObject.getAsJsonPrimitive("RELOAD-URI")?.asString

                        this@CSClient.ttl = ttl
                        // RELOAD-URI is resolved against the current URL, so a relative value
                        // replaces the last path segment. All later requests go there.
                        reloadUri?.let { url = URL(URL(url), it).toString() }
                        if (serviceLocationsList != null) {
                            SPlog.d("CS", "csJson list: ${serviceLocationsList.size}")
                            serviceLocationsList?.forEach { loc ->
                                SPlog.d("CS", "csJson ServiceLocationPriority: ${loc}")
                            }
                        } else {
                            SPlog.d("CS", "csJson list null")
                        }
                        SPlog.d("CS", "----------------------------------------------------")

                        // The list counts as changed when sizes differ or any position differs:
                        // [A,B] against [B,A] is changed, the first response against the empty
                        // initial list is changed when non-empty, and two empty lists are not.
                        var changed = false
                        val tempServiceLocation = serviceLocationsList?.toMutableList()
                        val oldSize = mPathwayIdPriorityList?.size
                        val newSize = tempServiceLocation?.size

                        if (tempServiceLocation != null && oldSize != null && newSize != null && oldSize == newSize) {
                            changed = (0 until oldSize).any { i -> tempServiceLocation.getOrNull(i) != mPathwayIdPriorityList?.getOrNull(i) }
                        } else
                            changed = true

                        // Track selection is applied only for HLS content
                        if (tempServiceLocation != null && contentType != null && contentType == 2) {
                            // A different chosen pathway also counts as a change, even when the
                            // priority list itself is unchanged.
                            val variants = getTrackForSelection(tempServiceLocation)
                            val pathwayId = getPathwayFromTrack(variants)
                            changed = changed || (pathwayId != selectedPathwayId)
                            SPlog.d("CS", "old $selectedPathwayId new $pathwayId changed $changed ")

                            // The player is refreshed only when a change was seen and the chosen
                            // pathway has at least one variant.
                            if (changed && pathwayId != null) {
                                SPlog.d("CS", "refreshSelection $pathwayId ")
                                variants?.let { playerRefreshSelection?.refreshSelection(it) }
                            }
                            brokenPathwayIds.forEach { entry -> SPlog.d("CS", "broken url is ${entry.key}") }
                        } else {
                            SPlog.d("CS", "serviceLocationsList null ")
                        }

                        // The old synchronized list is emptied and the field is then replaced with
                        // a plain copy of the new list.
                        mPathwayIdPriorityList?.clear()
                        mPathwayIdPriorityList = serviceLocationsList?.toMutableList()
                        SPlog.d("CS", "Thread sleeping for: " + ttl + " sec ")
                        // The local ttl comes from the response, so a TTL of 300 sleeps 300 000 ms
                        // before the next pass.
                        sleep(((if (ttl != null) ttl!! else 100) * 1000).toLong())
                        SPlog.d("CS", "Thread continue after: " + ttl)
                        // The query-before-start flag is cleared only after the first full
                        // successful pass.
                        if (mQueryBeforeStart.get()) {
                            SPlog.d("CS", "Setting query before start to false.")
                            mQueryBeforeStart.set(false)
                        }
                    }
                } catch (e: Exception) {
                    try {
                        e.printStackTrace()
                        sleep(((if (ttl != null) ttl!! else 100) * 1000).toLong())
                    } catch (e1: InterruptedException) {
                        break
                    }
                }
            }
            // The thread is marked interrupted and not running on the way out.
            interrupt()
            threadRunning = false
        }

        /**
         * Refills the tracker's own variantsId list in place with every variant that has both a
         * format id and a pathway id. It then returns the variants of the first usable pathway in
         * priority order. The result is null when the priority list is empty, and empty when no
         * variant matches.
         */
        private fun getTrackForSelection(pathwayIds: MutableList<String>): ArrayList<CSTrackDTO>? {
            var trackItems = this@CSClient.trackItems
            val selected: ArrayList<CSTrackDTO>? = if (trackItems != null && trackItems is DefaultHlsPlaylistTracker) trackItems.variantsId else null

            selected?.clear()
            if (trackItems != null)
                if (trackItems is DefaultHlsPlaylistTracker) {
                    trackItems.multivariantPlaylist?.variants?.forEach { variant ->
                        val id = variant.format.id
                        val pathwayId = variant.pathwayId
                        if (id != null && pathwayId != null) {
                            selected?.add(CSTrackDTO(id, pathwayId, variant.audioGroupId, variant.videoGroupId, variant.subtitleGroupId))
                        }
                    }
                }

            if (pathwayIds.isNotEmpty()) {
                SPlog.d("CS", "serviceLocationsList size ${pathwayIds.size}")
            }
            // If every pathway is broken and unexpired, the first one stays chosen. For [A,B] with
            // only A broken, the loop picks B.
            var choosedPathway = pathwayIds.firstOrNull()

            for (pathwayId in pathwayIds) {
                if (brokenPathwayIds.containsKey(pathwayId)) {
                    val brokenUrl = brokenPathwayIds[pathwayId]
                    SPlog.d("CS", "brokenUrl time $brokenUrl System.currentTimeMillis() ${System.currentTimeMillis()}")
                    // A broken entry whose expiry has passed is treated as usable.
                    if (brokenUrl != null && brokenUrl >= System.currentTimeMillis()) continue
                    choosedPathway = pathwayId
                    break
                } else {
                    choosedPathway = pathwayId
                    break
                }
            }
            SPlog.d("CS", "choosed pathwayId $choosedPathway ")

            val tracks: ArrayList<CSTrackDTO>? = choosedPathway?.let { pathwayId ->
                selected?.filterTo(ArrayList<CSTrackDTO>()) { it.pathWayId == pathwayId }
            }
            if (tracks != null && !tracks.isEmpty()) {
                for (i in 0 until tracks.size) {
                    SPlog.d("CS", " getTrackForSelection selected ${(tracks.get(i).pathWayId)}")
                }
            }
            return tracks
        }

        /**
         * Returns the pathway of the first variant, or null for a null or empty list.
         */
        private fun getPathwayFromTrack(variants: ArrayList<CSTrackDTO>?): String? {
            if (variants.isNullOrEmpty())
                return null
            return variants[0].pathWayId
        }

    }

}

/*
 * Checks capVideoQuality on a track map, and that logging in stores the maximum quality of the
 * account's package in shared preferences. The cap test passes an auto entry, three heights and
 * one audio track, and expects heights above the cap dropped, the auto entry kept first, and the
 * audio list passed through unchanged.
 */
package com.tordanor.media_ui

import androidx.media3.common.Format
import com.tordanor.android.base_core.domain.media.tordanor_media.VideoResolutions
import com.tordanor.android.data_db.shared_preferences.TordanorSharedPreferences
import com.tordanor.android.repository.BackendStandIn
import com.tordanor.android.vod_core.AppFrame
import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.base_core.domain.media.TrackType
import com.tordanor.media_ui.compose.entity.AutoVideoTrack
import com.tordanor.media_ui.players.exo_media3.ExoTrackWrapperMedia3
import com.tordanor.media_ui.players.exo_media3.capVideoQuality
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QualityCapTest {

    private fun video(height: Int): Track =
        ExoTrackWrapperMedia3(Format.Builder().setSampleMimeType("video/avc").setWidth(height * 16 / 9).setHeight(height).build(), 0, 0, false)

    @Test
    fun qualityCapRemovesTracksAboveIt() {
        val audio = ExoTrackWrapperMedia3(Format.Builder().setSampleMimeType("audio/mp4a-latm").setLanguage("en").build(), 1, 0, true)
        val map = mapOf(
            TrackType.VIDEO to listOf(AutoVideoTrack(true, 0), video(1080), video(720), video(480)),
            TrackType.AUDIO to listOf<Track>(audio),
        )
        // With a cap of 720, 1080 is dropped while 720 and 480 stay, and the auto entry with
        // height 0 stays too, which gives the heights 0, 720, 480.
        val capped = capVideoQuality(map, 720)
        assertEquals(listOf(0, 720, 480), capped[TrackType.VIDEO]!!.map { it.height })
        assertTrue(capped[TrackType.VIDEO]!!.first() is AutoVideoTrack)
        assertEquals(listOf<Track>(audio), capped[TrackType.AUDIO])
    }

    /** The cap comes with the account's package at the login (the stand-in's Basic package: HD). */
    @Test
    fun theLoginsPackageCapReachesThePlayersSettings() {
        // Reading baseUrl initializes the BackendStandIn object before AppFrame logs in.
        BackendStandIn.baseUrl
        val phone = AppFrame().logIn()
        assertEquals(VideoResolutions.HD, TordanorSharedPreferences(phone.activity).getMediaPackageParams().maxQualityParam)
    }
}

/*
 * Drives the mobile player's settings sheet in a Robolectric activity and checks that each pick
 * lands in the callback the screen was given, and that the root list hides a row with nothing to
 * choose. Every pick callback appends its argument to picked, so assertions compare that list
 * against the exact track objects built here. updateExtendedState only bumps closed, which must
 * stay at zero while tracks are chosen. Each test sets the content under the LocalAppLocalizator
 * provider and idles the probe before it reads texts or clicks.
 */
package com.tordanor.media_ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.media3.common.Format
import com.tordanor.android.base_core.domain.CustomSubsSetting
import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.media_ui.compose.entity.AutoVideoTrack
import com.tordanor.media_ui.compose.mobile.extended_components.settings.MobilePlayerSettingsScreen
import com.tordanor.media_ui.players.exo_media3.ExoTrackWrapperMedia3
import com.tordanor.android.data_db.shared_preferences.TordanorSharedPreferences
import com.tordanor.android.repository.gateways.net.ApiGetImpl
import com.tordanor.android.repository.login.data_source.LoginNetDataSource
import com.tordanor.android.repository.settings.SettingsRepositoryImpl
import com.tordanor.android.repository.settings.data_source.SettingsSharedPrefDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The mobile player's settings sheet: quality, audio and subtitle picks reach the player's callbacks. */
@RunWith(RobolectricTestRunner::class)
class MobilePlayerSettingsSheetTest {
    /**
     * Filled in call order by every pick callback, so a list of one element also proves that no
     * other callback fired before it.
     */
    private val picked = mutableListOf<Any?>()
    private var closed = 0
    private fun close() { closed++ }

    /**
     * Width is height * 16 / 9 in integer division, so 480 gives 853 and 1080 gives 1920; video
     * tracks pass 0 as the second argument where audio passes 1.
     */
    private fun video(height: Int) =
        ExoTrackWrapperMedia3(Format.Builder().setSampleMimeType("video/avc").setWidth(height * 16 / 9).setHeight(height).build(), 0, 0, false)
    private fun audio(lang: String, selected: Boolean) =
        ExoTrackWrapperMedia3(Format.Builder().setSampleMimeType("audio/mp4a-latm").setLanguage(lang).build(), 1, 0, selected)

    @Test
    fun qualityAudioAndSubtitlePicksReachThePlayer() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val p480 = video(480)
        // The auto entry carries 720, which the root row shows as "Auto 720p"; the explicit
        // heights follow it.
        val videos = ListDto<Track>(data = listOf(AutoVideoTrack(true, 720), video(1080), p480))
        // Only the "en" track is built selected, which is why the root's audio row reads "en" and
        // not "fr".
        val audios = ListDto<Track>(data = listOf(audio("en", true), audio("fr", false)))
        activity.setContent {
            CompositionLocalProvider(LocalAppLocalizator provides AppLocalizator(activity)) {
                MobilePlayerSettingsScreen(
                    subsListDto = ListDto(data = emptyList()), audioListDto = audios,
                    subFunc = { picked.add(it) }, audioFunc = { picked.add(it) }, updateExtendedState = ::close,
                    videoListDto = videos, videoFunc = { picked.add(it) },
                    subtitlesSettingsClick = { picked.add(it) }, resetSettingsAction = {},
                    subsSettings = CustomSubsSetting(),
                )
            }
        }
        val ui = ComposeProbe(activity.window.decorView)
        // Composition runs on the main looper, so nothing is on screen to read until it has been
        // idled.
        ui.idle()
        // Root: no subtitle row without subtitle tracks; audio shows the selected track, quality the auto height.
        assertFalse(ui.texts().contains("Subtitles"))
        assertTrue(ui.texts().containsAll(listOf("Settings", "en", "Auto 720p")))

        ui.click("Quality")
        assertTrue(ui.texts().containsAll(listOf("Quality", "1080p", "480p")))
        ui.click("480p")
        // The picked list must hold the very p480 object, so a copy or a different height would
        // fail.
        assertEquals(listOf<Any?>(p480), picked)

        // System back returns to the root list.
        activity.onBackPressedDispatcher.onBackPressed()
        // The back navigation is queued like other UI work and must be idled before the next click
        // can find the root's rows.
        ui.idle()
        ui.click("Audio")
        ui.click("fr")
        // The fr track object was not kept, so only its language is compared.
        assertEquals("fr", (picked.last() as Track).language)
        // Choosing a quality and an audio track never called updateExtendedState, so the sheet was
        // not closed.
        assertEquals(0, closed)
    }

    /** The subtitle language picked in the app's settings is the one that the sheet names and turns on. */
    @Test
    fun theSubtitleLanguageOfTheSettingsIsTheSheets() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Stores "fr" as the default subtitle language in the activity's shared preferences
        // through the settings repository before the sheet is composed; the login source is only
        // needed to build that repository.
        SettingsRepositoryImpl(SettingsSharedPrefDataSource(TordanorSharedPreferences(activity)), LoginNetDataSource(ApiGetImpl("http://localhost:9/")))
            .setDefaultSubsTrack("fr")
        // Subtitle tracks pass 2 as the second argument and none is built selected, so the "fr"
        // the sheet names can only come from the stored preference.
        fun sub(lang: String) = ExoTrackWrapperMedia3(Format.Builder().setSampleMimeType("text/vtt").setLanguage(lang).build(), 2, 0, false)
        val french = sub("fr")
        activity.setContent {
            CompositionLocalProvider(LocalAppLocalizator provides AppLocalizator(activity)) {
                MobilePlayerSettingsScreen(
                    subsListDto = ListDto(data = listOf(sub("en"), french)), audioListDto = null,
                    subFunc = { picked.add(it) }, audioFunc = {}, updateExtendedState = ::close, videoListDto = null, videoFunc = {},
                    subtitlesSettingsClick = {}, resetSettingsAction = {}, subsSettings = CustomSubsSetting(),
                )
            }
        }
        val ui = ComposeProbe(activity.window.decorView)
        ui.idle()
        ui.click("Subtitles")
        // The listed texts are passed as the failure message, so a failure shows what the sheet
        // did list.
        assertTrue(ui.texts().toString(), ui.texts().contains("fr"))
        // No subtitle is on, so the sheet offers Off; clicking it turns subtitles on with the
        // preferred language, so subFunc gets french and not the first track, en.
        ui.click("Off")
        assertEquals(listOf<Any?>(french), picked)
    }
}

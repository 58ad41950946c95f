/*
 * Decides what covers a player item, based on the extended state. Nothing is drawn when the state
 * is Disable or no media object is loaded. Any state other than Settings gets the feature's panel
 * filling the item. Settings gets a bottom sheet built from the player's current track lists.
 * Subtitle and video choices go back as media actions through the handler; audio goes straight to
 * the player with the item's saved selections. Subtitle style options are written to the media
 * engine's shared preferences.
 */
package com.tordanor.media_ui.compose.mobile.object_style.mobile

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.tordanor.android.MediaEngineImpl
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.media.TrackType
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.object_style_player.InternalFeatureParams
import com.tordanor.android.base_ui.compose.theme.appColors
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.MediaEngineProvider
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.extended_components.settings.MobilePlayerSettingsScreen
import com.tordanor.media_ui.compose.resetSubtitleOptions
import com.tordanor.media_ui.compose.saveSubtitleOption

/**
 * The panel over the player item while the extended state is anything but Disable and the item is playing
 * something: the player's settings sheet on its tracks, or else the feature's own panel (info, ...).
 */
@Composable
fun BoxScope.MobilePlayerExternalComponentNew(
    extendedStateController: StbPLayerExtendedStateController,
    extendedStateContent: @Composable BoxScope.() -> Unit,
    handler: MobilePlayerStateHandler,
    isForTabletVersion: Boolean,
    internalFeatureParams: InternalFeatureParams,
) {
    // Collected as state, so a change of extended state recomposes and swaps or removes the panel.
    val extended = extendedStateController.extendedState.collectAsState().value
    if (extended.state == PlayerExtendedState.Disable || handler.mediaObjectOrNull == null) return
    // Any state other than Disable and Settings shows the feature's content in a full-size box,
    // and no Back handler is installed for it here.
    if (extended.state != PlayerExtendedState.Settings) return Box(Modifier.fillMaxSize(), content = extendedStateContent)
    // The tracks flow is only collected on the Settings path. A track type missing from the map
    // becomes an empty list below.
    val tracks = handler.player.playerStateProvider.tracksFlow.collectAsState().value
    // Back on the sheet's own list closes the sheet (its sub-lists take Back to that list first).
    BackHandler(onBack = extendedStateController::disable)
    // Requires the application to implement MediaEngineProvider and its engine to be a
    // MediaEngineImpl; either cast throws ClassCastException otherwise.
    val prefs = ((LocalContext.current.applicationContext as MediaEngineProvider).provideMediaEngine() as MediaEngineImpl).sharedPreferences
    // The sheet sits at the bottom edge, across the full width, on the dark surface colour.
    Box(Modifier.align(Alignment.BottomCenter).fillMaxWidth().background(appColors.surface.dark1)) {
        // Passes, in this order: the subtitle and audio lists, their selection callbacks, close,
        // the video list and its callback, saving and resetting of subtitle style, and the
        // configured subtitle settings.
        MobilePlayerSettingsScreen(
            ListDto(data = tracks[TrackType.SUBTITLE].orEmpty()), ListDto(data = tracks[TrackType.AUDIO].orEmpty()),
            { handler.doMediaAction(MediaAction.SelectSubtitleTrack(it)) }, { handler.player.selectAudioTrack(it, handler.mediaObjectOrNull?.userSelections) },
            extendedStateController::disable, ListDto(data = tracks[TrackType.VIDEO].orEmpty()), { handler.doMediaAction(MediaAction.SelectVideoTrack(it)) },
            { saveSubtitleOption(prefs, it) }, { resetSubtitleOptions(prefs) }, AppConfigProvider.config.subtitlesSettings,
        )
    }
}

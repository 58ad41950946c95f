package com.tordanor.media_ui.compose

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_ui.compose.object_style_player.InternalFeatureParams
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.media_ui.compose.entity.PlayerUXParameters
import com.tordanor.media_ui.compose.mobile.object_style.mobile.MobilePlayerItem
import com.tordanor.media_ui.compose.mobile.object_style.packDpSize
import com.tordanor.media_ui.compose.stb.ControlsHelper
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler
import com.tordanor.media_ui.players.MediaEngine
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow

/**
 * A screen's player: while the flow [link] (a function giving it) holds a media object, that item plays full-screen
 * on the app's engine player: on a TV box through the stb handler (the remote's keys go to it), on a phone as the
 * phone player item with its controls. The item leaving the flow, Back, or the host leaving stops it and keeps
 * where it stood. The media actions the player does not take itself (end of the item, next, previous, ...) go to
 * [onMediaAction]; Back also calls [onClose]. [inline]: the video fills the host's place (a player screen draws its
 * controls over it and handles Back) instead of a window over the screen.
 */
@Composable
@Suppress("UNCHECKED_CAST")
fun PlayerHost(link: Function<*>, onMediaAction: (MediaAction) -> Unit = {}, onClose: () -> Unit = {}, inline: Boolean = false) {
    val flow = remember(link) { (link as () -> Any?)() as StateFlow<*> }
    val mediaObject = flow.collectAsState().value as? TordanorMediaObject ?: return
    val closed = remember(mediaObject) { mutableStateOf(false) }
    if (closed.value) return
    val context = LocalContext.current
    val engine = remember { (context.applicationContext as MediaEngineProvider).provideMediaEngine() }
    DisposableEffect(mediaObject) {
        onDispose { mediaObject.stop() }
    }
    val player: @Composable () -> Unit = {
        if (AppConfigProvider.config.isTvBox()) {
            StbPlayer(mediaObject, engine, onMediaAction)
        } else BoxWithConstraints(Modifier.fillMaxSize()) {
            val player = engine.providePlayer()
            MobilePlayerItem(
                mediaObject, constraints.maxWidth.toFloat(), constraints.maxHeight.toFloat(), {}, {}, remember { StbPLayerExtendedStateController() },
                onMediaAction, 0, player, packDpSize(DpSize(maxWidth, maxHeight)), PlayerUXParameters(), InternalFeatureParams(), { player.reset() }, true,
            )
        }
    }
    if (inline) Box(Modifier.fillMaxSize()) { player() }
    else Dialog(onDismissRequest = { closed.value = true; onClose() }, properties = DialogProperties(usePlatformDefaultWidth = false)) { player() }
}

/** The stb player of [mediaObject]: its video, the remote's media keys (play / pause, seek, next / previous) to its handler. */
@Composable
private fun StbPlayer(mediaObject: TordanorMediaObject, engine: MediaEngine, onMediaAction: (MediaAction) -> Unit) {
    val handler = remember(mediaObject) {
        val scope = MainScope()
        StbPlayerStateHandler(scope, engine.providePlayer(), null, { onMediaAction(it) }, engine, mediaObject, ControlsHelper(scope), false)
    }
    DisposableEffect(handler) {
        handler.run(mediaObject)
        onDispose {
            handler.updateLastPlayingPosition(false)
            handler.player.reset()
            handler.scope.cancel()
        }
    }
    val focus = remember { FocusRequester() }
    Box(Modifier.fillMaxSize().onKeyEvent { handler.onKeyEvent(it) }.focusRequester(focus).focusable()) {
        StbPlayerItemVideoComponent(handler, Modifier.fillMaxSize(), LogoUrlDto(mediaObject.posterUrl), true, false)
    }
    LaunchedEffect(focus) { focus.requestFocus() }
}

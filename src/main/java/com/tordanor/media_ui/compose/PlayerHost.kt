package com.tordanor.media_ui.compose

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.stb.ControlsHelper
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow

/**
 * A screen's player: while the flow [link] (a function giving it) holds a media object, that item plays full-screen
 * on the app's engine player (stb or phone handler and video by device kind). The item leaving the
 * flow, Back, or the host leaving stops it and lets its handler go. The handler's media actions it
 * does not take itself (end of the item, next, previous, ...) go to [onMediaAction]; Back also calls [onClose].
 */
@Composable
@Suppress("UNCHECKED_CAST")
fun PlayerHost(link: Function<*>, onMediaAction: (MediaAction) -> Unit = {}, onClose: () -> Unit = {}) {
    val flow = remember(link) { (link as () -> Any?)() as StateFlow<*> }
    val mediaObject = flow.collectAsState().value as? TordanorMediaObject ?: return
    val closed = remember(mediaObject) { mutableStateOf(false) }
    if (closed.value) return
    val context = LocalContext.current
    val handler = remember(mediaObject) {
        val engine = (context.applicationContext as MediaEngineProvider).provideMediaEngine()
        val scope = MainScope()
        if (AppConfigProvider.config.isTvBox()) StbPlayerStateHandler(scope, engine.providePlayer(), null, { onMediaAction(it) }, engine, mediaObject, ControlsHelper(scope), false)
        else MobilePlayerStateHandler(scope, engine.providePlayer(), { onMediaAction(it) }, engine, mediaObject, true)
    }
    DisposableEffect(handler) {
        handler.run(mediaObject)
        onDispose {
            handler.leave()
            mediaObject.stop()
            handler.player.reset()
            handler.scope.cancel()
        }
    }
    Dialog(onDismissRequest = { closed.value = true; onClose() }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        val poster = LogoUrlDto(mediaObject.posterUrl)
        if (handler is StbPlayerStateHandler) {
            // The remote's media keys (play / pause, seek, next / previous) go to the stb handler.
            val focus = remember { FocusRequester() }
            Box(Modifier.fillMaxSize().onKeyEvent { handler.onKeyEvent(it) }.focusRequester(focus).focusable()) {
                StbPlayerItemVideoComponent(handler, Modifier.fillMaxSize(), poster, true, false)
            }
            LaunchedEffect(focus) { focus.requestFocus() }
        } else PlayerItemComposeView(Modifier.fillMaxSize(), handler, poster, true, false)
    }
}

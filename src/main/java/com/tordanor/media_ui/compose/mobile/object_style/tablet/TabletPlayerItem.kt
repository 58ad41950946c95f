/*
 * Composes one page of the tablet feed. It needs three composition locals from the tablet pager
 * (current-item params, layout params and visibility) and draws nothing if any is missing. A
 * handler is remembered per player and item, and its teardown comes from
 * TabletPlayerItemDisposeEffect. Selection runs in a coroutine that can also update the shared
 * current-item params. Gestures on the page go to the handler and the shared visibility
 * controller, and the video is drawn with a poster sized to the page.
 */
package com.tordanor.media_ui.compose.mobile.object_style.tablet

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.android.base_ui.common.helpers.GlideHelper
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.MediaEngineProvider
import com.tordanor.media_ui.compose.entity.PlayerUXParameters
import com.tordanor.media_ui.compose.mobile.LocalPlayerLayoutParams
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.object_style.mobile.LocalPlayerVisibility
import com.tordanor.media_ui.compose.mobile.object_style.mobile.MobileItemVideoComponent
import com.tordanor.media_ui.players.exo_media3.ExoPlayerMedia3

/**
 * One page of the tablet feed: the item's video alone (the controls are one layer over the whole
 * feed, for the selected item). A handler drives [player] with the item while the page is laid
 * out; the selected page plays and becomes the feed's current item, a page left rewinds.
 */
@Composable
fun TabletPlayerItem(
    mediaObject: TordanorMediaObject,
    pxSizeWidth: Float,
    pxSizeHeight: Float,
    onMediaAction: (MediaAction) -> Unit,
    position: Int,
    player: ExoPlayerMedia3,
    videoSize: Long,
    onRelease: (Int) -> Unit,
    playerUXParameters: PlayerUXParameters,
    isSelected: Boolean,
) {
    val scope = rememberCoroutineScope()
    val mediaEngineProvider = LocalContext.current.applicationContext as MediaEngineProvider
    // All three are provided by TabletPlayerItemsPager; outside it the page returns without
    // creating a handler.
    val itemHelper = LocalPlayerItemsCurrentParams.current ?: return
    val paramsHelper = LocalPlayerLayoutParams.current ?: return
    val visibilityController = LocalPlayerVisibility.current ?: return
    // A new handler whenever the pooled player or the item changes, which restarts both effects
    // below.
    val handler = remember(player, mediaObject) {
        MobilePlayerStateHandler(scope, player, onMediaAction, mediaEngineProvider.provideMediaEngine(), mediaObject, true)
    }

    // The effect is passed as a value: TabletPlayerItemDisposeEffect returns the DisposableEffect
    // body for this handler, page position and player.
    DisposableEffect(handler, effect = TabletPlayerItemDisposeEffect(position, mediaObject, mediaEngineProvider, handler, player, onRelease))
    // Relaunched on each selection flip. itemHelper lets the selected page make itself the
    // overlay's current item.
    LaunchedEffect(handler, isSelected) {
        tabletPlayerItemSelect(isSelected, mediaObject, mediaEngineProvider, handler, itemHelper, player)
    }

    // The gesture detector restarts with the handler, so taps and drags always act on the current
    // player.
    Box(Modifier.fillMaxSize().pointerInput(handler) { tabletPlayerItemGestures(paramsHelper, handler, visibilityController) }) {
        // The poster URL is built from the page's pixel height and width, truncated to Int, and
        // rebuilt only for a new item.
        val dto = remember(mediaObject) {
            LogoUrlDto(GlideHelper.formUrlByViewSize(pxSizeHeight.toInt(), pxSizeWidth.toInt(), mediaObject.posterUrl))
        }
        // The two trailing flags are resizeModeFit and isNeedStopOtherVideo, both true.
        MobileItemVideoComponent(handler, Modifier.fillMaxSize(), dto, videoSize, true, true)
    }
}

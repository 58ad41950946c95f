/*
 * Draws one item's controls layer from three inputs: the visibility controller found in
 * composition, a local copy of its visibility, and the handler's pause state. When shown, it dims
 * the item and places the title bottom-left on phones and top-left on tablets. It also draws the
 * feature's info block, a settings icon at the top right, and a play/pause icon in the centre.
 * Taps go to the extended-state controller or to the handler, and the play/pause tap also restarts
 * the visibility timer.
 */
package com.tordanor.media_ui.compose.mobile.object_style.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.freeworldnora.android.R
import com.tordanor.android.base_ui.compose.object_style_player.InternalFeatureParams
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.object_style.syncVisibleControls

/**
 * The controls layer of one player item: the item's title and info block, and a play/pause button
 * in the middle. They show while the controls are visible, and on pause too when
 * [isKeepControlsOnPause]. A tap on the button plays or pauses and keeps the controls up; the settings
 * button opens the settings sheet.
 */
@Composable
fun BoxScope.MobilePlayerItemsDescription(
    handler: MobilePlayerStateHandler,
    extendedStateController: StbPLayerExtendedStateController,
    isForTabletVersion: Boolean,
    internalFeatureParams: InternalFeatureParams,
    playerInfoContent: @Composable BoxScope.() -> Unit,
    isKeepControlsOnPause: Boolean,
) {
    // With no visibility controller provided (outside a phone item or the tablet feed), nothing is
    // drawn.
    val visibilityController = LocalPlayerVisibility.current ?: return
    // A local mirror of the visibility, filled by syncVisibleControls. It starts false, so
    // controls stay hidden until the first sync sets it.
    val isVisibleControls = remember { mutableStateOf(false) }
    // Relaunched whenever the controller's visibility value changes. The sync gets the state
    // object itself, not this snapshot.
    LaunchedEffect(visibilityController.visibilityState.value) {
        syncVisibleControls(visibilityController.visibilityState, isVisibleControls)
    }
    // Read once per composition, so the icon, its description and the tap action all agree on it.
    val isPaused = handler.isPaused.value
    // The layer shows if controls are visible, or if they are kept on pause and the player is
    // paused. For example, controls hidden, isKeepControlsOnPause true and paused still draws the
    // layer.
    if (!isVisibleControls.value && !(isKeepControlsOnPause && isPaused)) return

    // A black scrim at 0.3 alpha spans the whole item under the title and icons.
    Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.3f))) {
        Text(
            text = handler.mediaObjectOrNull?.contentTitle.orEmpty(),
            color = Color.White,
            modifier = Modifier.align(if (isForTabletVersion) Alignment.TopStart else Alignment.BottomStart).padding(16.dp),
        )
        // Invoked in this BoxScope, so the feature aligns its own block.
        playerInfoContent()
        Icon(
            painter = painterResource(R.drawable.ic_redesign_settings),
            contentDescription = "settings",
            tint = Color.White,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(16.dp)
                .size(32.dp)
                .clickable { extendedStateController.updateExtendedState(PlayerExtendedState.Settings) },
        )
        // The icon shows what a tap will do: play while paused, pause while playing.
        Icon(
            painter = painterResource(if (isPaused) R.drawable.ic_play else R.drawable.ic_pause),
            contentDescription = if (isPaused) "play" else "pause",
            tint = Color.White,
            modifier = Modifier
                .align(Alignment.Center)
                .size(56.dp)
                .clickable {
                    // The action is picked from the pause state of the last composition, and
                    // restarting the timer keeps the controls up after the tap.
                    handler.doMediaAction(if (isPaused) MediaAction.PlayFromButton else MediaAction.PauseFromButton)
                    visibilityController.restartTimer()
                },
        )
    }
}

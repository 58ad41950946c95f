/*
 * Lays out the tablet feed as two stacked layers inside one size-aware box. The bottom layer is a
 * vertical pager whose pages each draw a pooled player's video. The top layer is an
 * AnimatedContent overlay that draws the controls, seek hint and panel for the item held in the
 * shared current-item params. The item list, pager state and manual-switch flag come from
 * rememberShortsFeed, which the phone feed also uses. Pages and overlay reach the current-item
 * params, one visibility controller and the layout params through composition locals provided
 * here, which keeps the selected page's handler and the overlay in step.
 */
package com.tordanor.media_ui.compose.mobile.object_style.tablet

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import com.tordanor.android.base_ui.compose.object_style_player.PlayerDataParams
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.entity.PlayerUXParameters
import com.tordanor.media_ui.compose.mobile.LocalPlayerLayoutParams
import com.tordanor.media_ui.compose.mobile.PlayerLayoutParamsHelper
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerVisibilityController
import com.tordanor.media_ui.compose.mobile.object_style.ExoPlayerPool
import com.tordanor.media_ui.compose.mobile.object_style.feature_state_content
import com.tordanor.media_ui.compose.mobile.object_style.mobile.LocalPlayerVisibility
import com.tordanor.media_ui.compose.mobile.object_style.packDpSize
import com.tordanor.media_ui.compose.mobile.object_style.rememberShortsFeed
import com.tordanor.media_ui.compose.mobile.object_style.player_info_content
import kotlin.math.roundToInt

/**
 * The tablet's feed of player items: the same vertical pager of pooled players as the phone's,
 * with the pages showing only video and one controls layer over the feed for the selected item
 * (swapped at once when the selection moves). A pull past either end asks for the neighbouring
 * item list, at most once every five seconds.
 */
@Composable
fun TabletPlayerItemsPager(
    extendedStateContent: feature_state_content,
    playerInfoContent: player_info_content,
    playerStateController: StbPLayerExtendedStateController,
    onMediaAction: (MediaAction) -> Unit,
    playerUXParameters: PlayerUXParameters,
    playerDataParams: PlayerDataParams,
    playerPool: ExoPlayerPool,
    modifier: Modifier = Modifier,
) {
    // The feed's state lives in rememberShortsFeed; this pager only reads its list, flag and pager
    // state and passes them on.
    val feed = rememberShortsFeed(playerDataParams, onMediaAction)
    val shortsListState = feed.items
    val isManualSwitchByPointerActive = feed.isManualSwitch
    val pagerState = feed.pagerState
    val scope = rememberCoroutineScope()
    val dragOffset = remember { Animatable(0f) }
    // One holder for the whole feed: the selected page writes to it and the overlay below reads
    // its params.
    val itemHelper = remember { PlayerItemsCurrentParams() }
    // A single visibility controller shared by every page and the overlay, unlike the phone feed,
    // where each item remembers its own.
    val visibilityController = remember { MobilePlayerVisibilityController(scope) }

    // The overlay's slots: the feed's info block, and its panel shown as the panel comes up.
    val infoContent: @Composable (@Composable ((Boolean) -> Unit)?) -> Unit = { Box(Modifier.fillMaxSize()) { playerInfoContent() } }
    // The overlay's panel takes its alpha from the appearance animation, which runs from 0 to 1
    // each time the panel comes up.
    val panelContent: @Composable (Animatable<Float, androidx.compose.animation.core.AnimationVector1D>) -> Unit = { appearance ->
        Box(Modifier.fillMaxSize().alpha(appearance.value)) { extendedStateContent() }
    }

    // The constraints give pixels for gestures and the poster size; maxWidth and maxHeight give
    // the Dp size.
    BoxWithConstraints(modifier.fillMaxSize()) {
        val pxSizeWidth = constraints.maxWidth.toFloat()
        val pxSizeHeight = constraints.maxHeight.toFloat()
        // Packed once here and passed to every page as a plain Long.
        val videoSize = packDpSize(DpSize(maxWidth, maxHeight))
        // Rebuilt only when the pixel size changes, and provided to both the pages and the
        // overlay.
        val paramsHelper = remember(pxSizeWidth, pxSizeHeight) { PlayerLayoutParamsHelper(pxSizeWidth, pxSizeHeight) }
        CompositionLocalProvider(
            LocalPlayerItemsCurrentParams provides itemHelper,
            LocalPlayerVisibility provides visibilityController,
            LocalPlayerLayoutParams provides paramsHelper,
        ) {
            // Pages are keyed by mediaAnalyticId, so a page keeps its state while the list shifts;
            // the same id on two items would give duplicate keys.
            VerticalPager(
                state = pagerState,
                key = { page -> shortsListState.value[page].mediaAnalyticId },
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(isManualSwitchByPointerActive.value) {
                        // Keyed on the manual-switch flag, so this handler restarts each time the
                        // flag changes.
                        tabletPagerPointerInputHandler(pagerState, pxSizeHeight, scope, isManualSwitchByPointerActive, onMediaAction, shortsListState)
                    }
                    .pointerInput(Unit) { tabletPagerVerticalDrag(scope, dragOffset, pxSizeHeight, pagerState, shortsListState) }
                    .offset { IntOffset(0, dragOffset.value.roundToInt()) },
            ) { page ->
                val mediaObject = shortsListState.value[page]
                // Reuses the player already held for this page index, or else acquires one, so the
                // pool is indexed by page, not by item.
                val player = playerPool.usedPlayers[page] ?: playerPool.acquirePlayer(page)
                // With no selectedId every page is unselected; otherwise only the page whose id
                // matches is selected.
                val isSelected = playerDataParams.selectedId?.let { mediaObject.mediaAnalyticId == it } ?: false
                // The returned composable lambda is invoked in place.
                TabletPlayerItemContent(
                    mediaObject, pxSizeWidth, pxSizeHeight, onMediaAction, page, player, videoSize,
                    playerPool::releasePlayer, playerUXParameters, isSelected,
                ).invoke()
            }
            // The target is the current-item params, so a change swaps the overlay with the 1 ms
            // fade. The content reads itemHelper.params.value again besides getting the target,
            // and both are passed on.
            AnimatedContent(
                targetState = itemHelper.params.value,
                transitionSpec = { TabletInstantTransition.transitionInstance.invoke(this) as ContentTransform },
                label = "tablet player overlay",
            ) { target ->
                TabletPlayerItemsUiContent(
                    itemHelper.params.value, playerStateController, playerDataParams.internalFeatureParams,
                    infoContent, true, panelContent,
                ).invoke(this, target)
            }
        }
    }
}

package com.tordanor.media_ui.compose.mobile.object_style

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_ui.compose.object_style_player.PlayerDataParams
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.entity.PlayerUXParameters
import com.tordanor.media_ui.compose.mobile.object_style.mobile.MobilePlayerItemsPagerItem
import com.tordanor.media_ui.compose.mobile.object_style.mobile.collectTargetPage
import com.tordanor.media_ui.compose.mobile.object_style.mobile.loadShortsList
import com.tordanor.media_ui.compose.mobile.object_style.mobile.pagerDragBack
import com.tordanor.media_ui.compose.mobile.object_style.mobile.pagerSwipeGestures
import com.tordanor.media_ui.compose.mobile.object_style.mobile.resetManualSwitchDelay
import com.tordanor.media_ui.compose.mobile.object_style.mobile.syncSelectedPage
import kotlin.math.roundToInt

/**
 * The phone's feed of player items (shorts): a vertical pager, one full-size item a page, each
 * bound to a player of [playerPool]. Swiping to a page asks the screen for Next/Prev; the screen's
 * new selectedId scrolls the pager to it and the selected page plays. A pull past either end asks
 * for the neighbouring item list, at most once every five seconds.
 */
@Composable
fun MobilePlayerItemsPager(
    extendedStateContent: feature_state_content,
    playerInfoContent: player_info_content,
    playerStateController: StbPLayerExtendedStateController,
    onMediaAction: (MediaAction) -> Unit,
    playerUXParameters: PlayerUXParameters,
    playerDataParams: PlayerDataParams,
    playerPool: ExoPlayerPool,
    modifier: Modifier = Modifier,
) {
    val feed = rememberShortsFeed(playerDataParams, onMediaAction)
    val shortsListState = feed.items
    val isManualSwitchByPointerActive = feed.isManualSwitch
    val pagerState = feed.pagerState
    val scope = rememberCoroutineScope()
    val dragOffset = remember { Animatable(0f) }

    BoxWithConstraints(modifier.fillMaxSize()) {
        val pxSizeWidth = constraints.maxWidth.toFloat()
        val pxSizeHeight = constraints.maxHeight.toFloat()
        val videoSize = packDpSize(DpSize(maxWidth, maxHeight))
        VerticalPager(
            state = pagerState,
            key = { page -> shortsListState.value[page].mediaAnalyticId },
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(isManualSwitchByPointerActive.value) {
                    pagerSwipeGestures(pagerState, pxSizeHeight, scope, isManualSwitchByPointerActive, onMediaAction, shortsListState)
                }
                .pointerInput(Unit) { pagerDragBack(scope, dragOffset, pxSizeHeight, pagerState, shortsListState) }
                .offset { IntOffset(0, dragOffset.value.roundToInt()) },
        ) { page ->
            MobilePlayerItemsPagerItem(
                page, playerPool, playerDataParams, pxSizeWidth, pxSizeHeight, extendedStateContent, playerInfoContent,
                playerStateController, onMediaAction, videoSize, playerUXParameters, playerPool::releasePlayer, shortsListState,
            )
        }
    }
}

/** A feed pager's item list, whether a pull is switching items by hand, and its pager. */
class ShortsFeedState(val items: MutableState<List<TordanorMediaObject>>, val isManualSwitch: MutableState<Boolean>, val pagerState: PagerState)

/**
 * The phone's and the tablet's feed, kept in step with [playerDataParams]: the list loads on new items, the screen's
 * selected id scrolls the pager, a settled page asks the screen for Next / Prev, and a pull's hand switch ends after its delay.
 */
@Composable
fun rememberShortsFeed(playerDataParams: PlayerDataParams, onMediaAction: (MediaAction) -> Unit): ShortsFeedState {
    val shortsListState = remember { mutableStateOf<List<TordanorMediaObject>>(emptyList()) }
    val isManualSwitchByPointerActive = remember { mutableStateOf(false) }
    val pagerState = rememberPagerState { shortsListState.value.size }

    LaunchedEffect(playerDataParams.items) {
        loadShortsList(playerDataParams, isManualSwitchByPointerActive, shortsListState)
    }
    LaunchedEffect(playerDataParams, shortsListState.value) {
        // Both read pages of the list: they wait for it.
        if (shortsListState.value.isEmpty()) return@LaunchedEffect
        syncSelectedPage(playerDataParams, pagerState, shortsListState)
        collectTargetPage(playerDataParams, pagerState, onMediaAction, shortsListState)
    }
    LaunchedEffect(isManualSwitchByPointerActive.value) {
        if (!isManualSwitchByPointerActive.value && shortsListState.value.isNotEmpty()) {
            resetManualSwitchDelay(isManualSwitchByPointerActive)
        }
    }
    return remember(pagerState) { ShortsFeedState(shortsListState, isManualSwitchByPointerActive, pagerState) }
}

/*
 * Builds one page of the phone feed around a pooled player. It remembers a state handler for the
 * player and item pair, a visibility controller, and layout params sized to the page. The handler
 * starts when it is created, and cleanup goes to a dispose effect. Selection changes are applied
 * in a coroutine. The page's layers reach the visibility controller and layout params through
 * composition locals rather than parameters.
 */
package com.tordanor.media_ui.compose.mobile.object_style.mobile

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_ui.compose.object_style_player.InternalFeatureParams
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.MediaEngineProvider
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.entity.PlayerUXParameters
import com.tordanor.media_ui.compose.mobile.LocalPlayerLayoutParams
import com.tordanor.media_ui.compose.mobile.PlayerLayoutParamsHelper
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerVisibilityController
import com.tordanor.media_ui.players.exo_media3.ExoPlayerMedia3

/** The controls' visibility of the player item being composed. */
val LocalPlayerVisibility = staticCompositionLocalOf<MobilePlayerVisibilityController?> { null }

/**
 * One item of the phone player (a page of the shorts feed): a handler drives [media] with the
 * item while it is laid out, and the item plays while [isSelected]. Leaving composition keeps the
 * item's position and gives the player back through [release].
 */
@Composable
fun MobilePlayerItem(
    shortNodeTablet: TordanorMediaObject,
    pxSizeWidth: Float,
    pxSizeHeight: Float,
    extendedStateContent: @Composable BoxScope.() -> Unit,
    playerInfoContent: @Composable BoxScope.() -> Unit,
    extendedStateController: StbPLayerExtendedStateController,
    onMediaAction: (MediaAction) -> Unit,
    tabPosition: Int,
    media: ExoPlayerMedia3,
    videoSize: Long,
    uxParams: PlayerUXParameters,
    playerParams: InternalFeatureParams,
    release: (Int) -> Unit,
    isSelected: Boolean,
) {
    // This scope is cancelled when the page leaves composition, and with it any work the handler
    // and visibility controller launch in it.
    val scope = rememberCoroutineScope()
    val mediaEngineProvider = LocalContext.current.applicationContext as MediaEngineProvider
    // Keyed on both the player and the item. A page that gets another pooled player or another
    // item gets a fresh handler, and that restarts both effects below.
    val playerStateHandler = remember(media, shortNodeTablet) {
        MobilePlayerStateHandler(scope, media, onMediaAction, mediaEngineProvider.provideMediaEngine(), shortNodeTablet, true)
    }
    // Not keyed, so the controls' visibility outlives a change of player or item on this page.
    val visibilityController = remember { MobilePlayerVisibilityController(scope) }
    // Rebuilt only when the page's pixel size changes, so the layers always see the current size.
    val paramsHelper = remember(pxSizeWidth, pxSizeHeight) { PlayerLayoutParamsHelper(pxSizeWidth, pxSizeHeight) }
    // Whether the external panel is up. It is shared by the selection coroutine and the box
    // content, which both receive it.
    val isShowExternal = remember { mutableStateOf(false) }

    // Runs once per handler: it starts the handler with the item. The result of
    // PlayerDisposeEffect runs when the handler changes or the page leaves composition.
    DisposableEffect(playerStateHandler) {
        playerStateHandler.run(shortNodeTablet)
        PlayerDisposeEffect(playerStateHandler, shortNodeTablet, media, release, tabPosition)
    }
    // Relaunched on each selection flip, which cancels the previous run, so selecting and
    // deselecting never run at the same time.
    LaunchedEffect(playerStateHandler, isSelected) {
        applyPlayerSelection(isSelected, shortNodeTablet, mediaEngineProvider, playerStateHandler, media, extendedStateController, visibilityController, isShowExternal)
    }

    // Provided here so this item's layers read its own controller and layout params, not another
    // page's.
    CompositionLocalProvider(LocalPlayerVisibility provides visibilityController, LocalPlayerLayoutParams provides paramsHelper) {
        // MobilePlayerItemBoxContent returns a composable lambda, which is invoked at once inside
        // the providers.
        MobilePlayerItemBoxContent(
            paramsHelper, playerStateHandler, visibilityController, videoSize, uxParams, extendedStateController,
            playerParams, playerInfoContent, extendedStateContent, shortNodeTablet, pxSizeHeight, pxSizeWidth, isShowExternal,
        ).invoke()
    }
}

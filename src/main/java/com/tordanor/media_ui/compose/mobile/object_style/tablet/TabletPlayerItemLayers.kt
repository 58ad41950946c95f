package com.tordanor.media_ui.compose.mobile.object_style.tablet

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import com.tordanor.android.base_ui.compose.object_style_player.InternalFeatureParams
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.object_style.mobile.MobilePlayerComponentSeekHint as PhoneSeekHint
import com.tordanor.media_ui.compose.mobile.object_style.mobile.MobilePlayerExternalComponentNew as PhoneExternalComponent
import com.tordanor.media_ui.compose.mobile.object_style.mobile.MobilePlayerItemsDescription as PhoneItemsDescription

/** The selected item of the tablet feed, shared by its pages and the overlay drawn over them. */
val LocalPlayerItemsCurrentParams = staticCompositionLocalOf<PlayerItemsCurrentParams?> { null }

/**
 * Tablet form of the controls layer: one layer over the whole feed, for the selected item; the
 * info slot takes an optional extra block of its own.
 */
@Composable
fun BoxScope.MobilePlayerItemsDescription(
    handler: MobilePlayerStateHandler,
    extendedStateController: StbPLayerExtendedStateController,
    isForTabletVersion: Boolean,
    internalFeatureParams: InternalFeatureParams,
    playerInfoContent: @Composable (@Composable ((Boolean) -> Unit)?) -> Unit,
    isKeepControlsOnPause: Boolean,
) = PhoneItemsDescription(handler, extendedStateController, isForTabletVersion, internalFeatureParams, { playerInfoContent(null) }, isKeepControlsOnPause)

/** Tablet form of the seek hint: the same hint over the feed. */
@Composable
fun BoxScope.MobilePlayerComponentSeekHint() = PhoneSeekHint()

/**
 * Tablet form of the feature's panel: its content gets the panel's appearance progress (0 to 1),
 * run each time the panel comes up.
 */
@Composable
fun BoxScope.MobilePlayerExternalComponentNew(
    extendedStateController: StbPLayerExtendedStateController,
    extendedStateContent: @Composable (Animatable<Float, AnimationVector1D>) -> Unit,
    handler: MobilePlayerStateHandler,
    isForTabletVersion: Boolean,
    internalFeatureParams: InternalFeatureParams,
) {
    val appearance = remember { Animatable(0f) }
    PhoneExternalComponent(extendedStateController, {
        LaunchedEffect(Unit) {
            appearance.snapTo(0f)
            appearance.animateTo(1f)
        }
        extendedStateContent(appearance)
    }, handler, isForTabletVersion, internalFeatureParams)
}

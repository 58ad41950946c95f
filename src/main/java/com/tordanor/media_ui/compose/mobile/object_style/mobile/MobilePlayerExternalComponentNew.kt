package com.tordanor.media_ui.compose.mobile.object_style.mobile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import com.tordanor.android.base_ui.compose.object_style_player.InternalFeatureParams
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler

/**
 * The feature's own panel over the player item (settings, info, ...): composed while the extended
 * state is anything but Disable, and the item is playing something.
 */
@Composable
fun BoxScope.MobilePlayerExternalComponentNew(
    extendedStateController: StbPLayerExtendedStateController,
    extendedStateContent: @Composable BoxScope.() -> Unit,
    handler: MobilePlayerStateHandler,
    isForTabletVersion: Boolean,
    internalFeatureParams: InternalFeatureParams,
) {
    val extended = extendedStateController.extendedState.collectAsState().value
    if (extended.state == PlayerExtendedState.Disable || handler.mediaObjectOrNull == null) return
    Box(Modifier.fillMaxSize(), content = extendedStateContent)
}

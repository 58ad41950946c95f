/*
 * Installs tap handling on a player item, where a double tap runs MobilePlayerDoubleTapAction with
 * the layout helper, state handler and visibility controller, and a single tap runs
 * MobilePlayerTapAction with the visibility controller only.
 */
package com.tordanor.media_ui.compose.mobile.object_style.tablet

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import com.tordanor.media_ui.compose.mobile.MobilePlayerDoubleTapAction
import com.tordanor.media_ui.compose.mobile.MobilePlayerTapAction
import com.tordanor.media_ui.compose.mobile.PlayerLayoutParamsHelper
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerVisibilityController

suspend fun PointerInputScope.tabletPlayerItemGestures(
    paramsHelper: PlayerLayoutParamsHelper,
    handler: MobilePlayerStateHandler,
    visibilityController: MobilePlayerVisibilityController,
) {
    // With onDoubleTap set, a single tap is reported only after the double-tap timeout passes, and
    // this call keeps suspending for as long as the pointer input scope is active.
    detectTapGestures(
        onDoubleTap = MobilePlayerDoubleTapAction(paramsHelper, handler, visibilityController),
        onTap = MobilePlayerTapAction(visibilityController),
    )
}

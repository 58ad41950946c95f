package com.tordanor.media_ui.compose.mobile.object_style.tablet

import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler

/** The selected item of the tablet feed and the handler playing it. */
data class PlayerItemsParams(
    val mediaObject: TordanorMediaObject,
    val handler: MobilePlayerStateHandler,
)

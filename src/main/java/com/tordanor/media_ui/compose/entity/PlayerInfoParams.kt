package com.tordanor.media_ui.compose.entity

import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_ui.compose.object_style_player.InternalFeatureParams

/** The item the player's info block describes, with the feature switches in force for it. */
data class PlayerInfoParams(
    val mediaObject: TordanorMediaObject,
    val internalFeatureParams: InternalFeatureParams,
)

/*
 * Replaces the held PlayerInfoParams with a new instance built from the given media object and
 * feature parameters, so readers of the state see both values together.
 */
package com.tordanor.media_ui.compose.mobile.object_style

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_ui.compose.object_style_player.InternalFeatureParams
import com.tordanor.media_ui.compose.entity.PlayerInfoParams

fun updatePlayerInfoParams(
    mediaObject: TordanorMediaObject,
    internalFeatureParams: InternalFeatureParams,
    infoParams: MutableState<PlayerInfoParams>,
) {
    infoParams.value = PlayerInfoParams(mediaObject, internalFeatureParams)
}

package com.tordanor.android.base_ui.compose.object_style_player

import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_ui.compose.stb.BaseScreenUiState

/**
 * What a feed of player items shows: the screen state, the items (null before the first load), the
 * analytics id of the item selected for playback, and the feature switches of the player.
 */
data class PlayerDataParams(
    val state: BaseScreenUiState,
    val items: List<TordanorMediaObject>?,
    val selectedId: Int?,
    val internalFeatureParams: InternalFeatureParams,
)

package com.tordanor.media_ui.compose.mobile.object_style

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.tordanor.media_ui.compose.MediaAction

/** What a feed of player items asks of its screen: the player's media actions. */
typealias UIBlockAction = MediaAction

/** The feature's panel drawn over the selected item (settings, info, ...). */
typealias feature_state_content = @Composable BoxScope.() -> Unit

/** The feature's info block drawn with an item's controls. */
typealias player_info_content = @Composable BoxScope.() -> Unit

package com.tordanor.media_ui.compose.entity

import com.tordanor.android.base_core.domain.media.Track

/**
 * The "automatic quality" entry at the head of the video list. Its caption is the height the
 * player is playing now (" 720p"), shown after the localized auto label.
 */
data class AutoVideoTrack(
    override val isSelected: Boolean,
    val currentHeight: Int,
) : Track {
    override val language: String? get() = null
    override val width: Int get() = 0
    override val height: Int get() = 0
    override val caption: String get() = if (currentHeight > 0) " ${currentHeight}p" else ""
}

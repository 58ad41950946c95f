package com.tordanor.media_ui.compose.stb.settings

import com.tordanor.android.base_core.domain.CustomSubsColor

/**
 * Passes the color of the clicked tile to [onClick].
 */
class StbPlayerSettingsTextColorClick(
    private val onClick: (CustomSubsColor) -> Unit,
    private val color: CustomSubsColor,
) : () -> Unit {
    /**
     * Each tile holds its own color, so it can pass a plain no-argument callback.
     */
    override operator fun invoke() = onClick(color)
}

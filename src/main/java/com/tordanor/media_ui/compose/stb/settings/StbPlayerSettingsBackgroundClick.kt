package com.tordanor.media_ui.compose.stb.settings

import com.tordanor.android.base_core.domain.CustomSubsBackground

/**
 * Passes the background of the clicked row to [onClick].
 */
class StbPlayerSettingsBackgroundClick(
    private val onClick: (CustomSubsBackground) -> Unit,
    private val background: CustomSubsBackground,
) : () -> Unit {
    /**
     * Each row holds its own background, so it can pass a plain no-argument callback.
     */
    override operator fun invoke() = onClick(background)
}

package com.tordanor.android.base_ui.compose

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The phone's controller of its shared player, read by screens from [LocalMediaController] and
 * handed to the clicks that start playback. The TV grid only passes it on; the player items that
 * call into it (PiP state, player reset) are not in the build.
 */
class MediaController

val LocalMediaController: ProvidableCompositionLocal<MediaController> = staticCompositionLocalOf { MediaController() }

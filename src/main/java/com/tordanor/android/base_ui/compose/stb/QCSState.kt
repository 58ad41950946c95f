package com.tordanor.android.base_ui.compose.stb

import androidx.compose.runtime.compositionLocalOf
import com.tordanor.android.base_core.domain.tv_core.CategoryChannelDto

/**
 * Quick channel switch: the number typed so far, and what it found. Disable: nothing typed;
 * Input: typing; Error: no channel has that number; Success: [channelDto] has it.
 */
sealed class QCSState(val channelNumber: String) {
    class Disable : QCSState("")
    class Input(channelNumber: String) : QCSState(channelNumber)
    class Error(channelNumber: String) : QCSState(channelNumber)
    class Success(channelNumber: String, val channelDto: CategoryChannelDto) : QCSState(channelNumber)
}

val LocalQcsController = compositionLocalOf<StbQCSController> { error("LocalQcsController is not provided") }

package com.tordanor.android.base_ui.compose.stb

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.tv_core.CategoryChannelDto
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import kotlinx.coroutines.delay

/** How long typing may pause before the typed number is looked up. */
private const val QCS_INPUT_WAIT_MS = 2000L

/** How long a number that matched no channel stays on screen. */
private const val QCS_ERROR_SHOW_MS = 2000L

/**
 * Quick channel switch overlay (stb): the number typed on the remote's digits, at the top end of the
 * screen. When typing pauses the number is looked up; a found channel is opened through
 * [onOpenActionFunc], a miss is shown for a moment. Either way the overlay then closes and
 * [onActionFunc] gives focus back to the screen.
 */
@Composable
fun StbQCSScreen(onActionFunc: () -> Unit, onOpenActionFunc: (CategoryChannelDto) -> Unit) {
    val controller = LocalQcsController.current
    val state by controller.qcsState.collectAsState()
    LaunchedEffect(state) {
        when (val current = state) {
            is QCSState.Input -> {
                delay(QCS_INPUT_WAIT_MS)
                controller.search()
            }
            is QCSState.Success -> {
                controller.reset()
                onOpenActionFunc(current.channelDto)
                onActionFunc()
            }
            is QCSState.Error -> {
                delay(QCS_ERROR_SHOW_MS)
                controller.reset()
                onActionFunc()
            }
            is QCSState.Disable -> Unit
        }
    }
    if (state is QCSState.Disable || state is QCSState.Success) return
    Box(Modifier.fillMaxSize().padding(appDimens.value32dp), contentAlignment = Alignment.TopEnd) {
        Column(
            Modifier
                .background(appColors.surface.dark3, RoundedCornerShape(appDimens.value12dp))
                .padding(appDimens.value24dp),
            horizontalAlignment = Alignment.End,
        ) {
            StbTextTitle0_1Bold(text = state.channelNumber, color = appColors.textAndIcons.primary)
            if (state is QCSState.Error) {
                StbTextBody2Regular(
                    text = LocalAppLocalizator.current.translateStringRes(R.string.qcs_channel_not_found),
                    color = appColors.textAndIcons.secondary,
                )
            }
        }
    }
}

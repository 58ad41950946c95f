/*
 * Wraps two composables as invokable holder objects, one for the login error block with a timer
 * and one for a channel type card. Each holder stores its constructor arguments unchanged and,
 * when invoked inside a composition, forwards them by position to the matching composable.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.MutableLiveData
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.login.LoginStateErrorBlock

class StbLoginErrorComponentWithTimerContent(
    private val enableTryAgain: Boolean,
    private val errorState: LoginStateErrorBlock,
    private val onTryAgainClick: () -> Unit,
    private val timeRemains: Long,
    private val setTimerEventListenerLambda: (MutableLiveData<Long>) -> Unit,
    private val errorMsg: String,
    private val spamTimeFinishedEvent: () -> Unit
) {
    @Composable
    operator fun invoke() {
        StbLoginErrorComponentWithTimer(
            enableTryAgain,
            errorState,
            onTryAgainClick,
            timeRemains,
            setTimerEventListenerLambda,
            errorMsg,
            spamTimeFinishedEvent
        )
    }
}

/**
 * Also carries a composable content slot and a color, which are forwarded as the last two
 * arguments to StbChannelTypeCardNew1.
 */
class StbChannelTypeCardNew1Content(
    private val isSelected: Boolean,
    private val item: BaseNameEntity,
    private val interactionSource: MutableInteractionSource,
    private val modifier: Modifier,
    private val onClick: () -> Unit,
    private val content: @Composable () -> Unit,
    private val color: Color
) {
    @Composable
    operator fun invoke() {
        StbChannelTypeCardNew1(
            isSelected,
            item,
            interactionSource,
            modifier,
            onClick,
            content,
            color
        )
    }
}

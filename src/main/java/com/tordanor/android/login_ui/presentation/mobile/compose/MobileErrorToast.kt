/*
 * Shows the mobile login error toast and runs its retry-block countdown. The end time is fixed
 * once per error block, and a coroutine tied to that same block refreshes the current time every
 * second. The text shows the seconds left, computed from those two values. The countdown runs
 * whether or not the toast is drawn, and the caller learns of ticks and of the end only through
 * the callbacks.
 */
package com.tordanor.android.login_ui.presentation.mobile.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.login.LoginStateErrorBlock
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size14
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1B14Regular

import kotlinx.coroutines.delay

/**
 * The login error toast. With a block time (spamBlockTime) it counts the seconds down, calling
 * spamTimeValueChanged on each tick and spamTimeFinishedEvent when sign-in is allowed again;
 * tapping it (spamStopAction) hides it, and the count goes on unseen.
 */
@Composable
fun MobileErrorToast(
    isToastError: Boolean,
    errorBlock: LoginStateErrorBlock?,
    spamTimeFinishedEvent: () -> Unit,
    spamTimeValueChanged: () -> Unit,
    spamStopAction: () -> Unit,
) {
    // Returning before the remembered values drops them, so a later error block, even one equal to
    // the last, starts a fresh countdown.
    if (errorBlock == null) return
    // spamBlockTime is added to the current time in milliseconds; with no block time the end is
    // now, so no seconds are shown.
    val blockedUntil = remember(errorBlock) { System.currentTimeMillis() + (errorBlock.spamBlockTime ?: 0L) }
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Lets the running loop see the latest visibility without restarting the countdown.
    val isShown = rememberUpdatedState(isToastError)
    LaunchedEffect(errorBlock) {
        // Without a block time, neither callback is ever called.
        if (errorBlock.spamBlockTime == null) return@LaunchedEffect
        // A hidden toast counts on, so that sign-in is allowed again when the block is over.
        while (System.currentTimeMillis() < blockedUntil) {
            now.longValue = System.currentTimeMillis()
            if (isShown.value) spamTimeValueChanged()
            delay(1000)
        }
        now.longValue = System.currentTimeMillis()
        spamTimeFinishedEvent()
    }
    if (!isToastError) return
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp)
            .background(appColors.additional.red, RoundedCornerShape(8.dp))
            .padding(12.dp)
            .clickable(onClick = spamStopAction),
    ) {
        errorBlock.message?.let { TextBodyB1Size14(text = it, color = appColors.textAndIcons.constantLight) }
        if (now.longValue < blockedUntil) {
            // Rounds up: 29,500 ms left gives (29,500 + 999) / 1000 = 30, and 1 ms left still
            // shows 1, so 0 never appears while blocked.
            val seconds = ((blockedUntil - now.longValue + 999) / 1000).toInt()
            TextLabel1B14Regular(text = LocalAppLocalizator.current.translateStringRes(R.string.login_retry_in, seconds), color = appColors.textAndIcons.constantLight)
        }
    }
}

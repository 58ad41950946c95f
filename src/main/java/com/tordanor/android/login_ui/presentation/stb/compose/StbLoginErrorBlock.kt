package com.tordanor.android.login_ui.presentation.stb.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember

import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.login.LoginStateErrorBlock
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular

import kotlinx.coroutines.delay

/**
 * A login error: its message and, while sign-in is blocked after repeated failures, the seconds
 * left. isBlocked is true until the retry time has passed (it keeps the submit button off).
 */
@Composable
fun StbLoginErrorBlock(errorBlock: LoginStateErrorBlock?, isBlocked: MutableState<Boolean>) {
    if (errorBlock == null) {
        isBlocked.value = false
        return
    }
    // The block time counts from when this block is first shown.
    val blockedUntil = remember(errorBlock) { System.currentTimeMillis() + (errorBlock.spamBlockTime ?: 0L) }
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
    LaunchedEffect(errorBlock) {
        while (true) {
            now.longValue = System.currentTimeMillis()
            isBlocked.value = now.longValue < blockedUntil
            if (!isBlocked.value) break
            delay(1000)
        }
    }
    errorBlock.message?.let { StbTextBody1Regular(text = it, color = appColors.additional.red) }
    if (now.longValue < blockedUntil) {
        val seconds = ((blockedUntil - now.longValue + 999) / 1000).toInt()
        StbTextBody1Regular(text = LocalAppLocalizator.current.translateStringRes(R.string.login_retry_in, seconds))
    }
}

/*
 * Sets the top spacer height from orientation: value172dp as dp in portrait, otherwise value30dp.
 * For example, 172f becomes 172.dp.
 */
package com.tordanor.android.login_ui.presentation.mobile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal fun mobileCreateSubscriberScreenTopSpacer(value172dp: Float, value30dp: Float, isPortrait: State<Boolean>, topSpacerSize: MutableState<Dp>) {
    topSpacerSize.value = if (isPortrait.value) value172dp.dp else value30dp.dp
}

package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

/** The main button, enabled while [enabledState] holds true. */
@Composable
fun BaseMobileButton(modifier: Modifier = Modifier, text: String, onClick: () -> Unit, enabledState: State<Boolean>) =
    BaseMobileButton(modifier = modifier, text = text, enabled = enabledState.value, onClick = onClick)

/** The main button under the names the settings forms use; [enabled] is followed as a state. */
@Composable
fun BaseMobileButton(modifier: Modifier = Modifier, btnText: String, enabled: State<Boolean>, onClick: () -> Unit) =
    BaseMobileButton(modifier = modifier, text = btnText, enabled = enabled.value, onClick = onClick)

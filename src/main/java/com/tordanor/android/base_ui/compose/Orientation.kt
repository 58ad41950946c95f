/*
 * Exposes the common isPortrait state under this package unchanged.
 */
package com.tordanor.android.base_ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

@Composable
fun isPortrait(): State<Boolean> = com.tordanor.android.base_ui.compose.common.isPortrait()

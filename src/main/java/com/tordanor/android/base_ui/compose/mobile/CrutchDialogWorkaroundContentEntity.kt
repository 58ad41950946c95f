package com.tordanor.android.base_ui.compose.mobile

import androidx.compose.runtime.Composable

/**
 * A dialog a phone screen hands to the main frame to show over everything: its content, what
 * dismissing it does, and whether it takes the platform's default width.
 */
class CrutchDialogWorkaroundContentEntity(
    val dialogContent: @Composable () -> Unit,
    val onDismissRequest: () -> Unit,
    val usePlatformDefaultWidth: Boolean,
)

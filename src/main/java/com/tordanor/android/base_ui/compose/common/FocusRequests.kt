package com.tordanor.android.base_ui.compose.common

import androidx.compose.ui.focus.FocusRequester

/**
 * Moves focus to the requester's node. A requester whose node is not placed yet (or no longer)
 * makes this do nothing rather than fail, so screens may call it from effects.
 */
fun FocusRequester.saveRequest(): Boolean = runCatching { requestFocus(); true }.getOrDefault(false)

package com.tordanor.media_ui.compose.stb

import androidx.compose.ui.focus.FocusRequester

/**
 * Where focus goes back to when a player panel closes: the requester of the control that opened
 * it, if one registered itself.
 */
open class FocusHelperDefault {
    var defaultRequester: FocusRequester? = null
}

/** The helper used when no screen provides its own. */
val focusHelperDefault = FocusHelperDefault()

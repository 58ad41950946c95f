package com.tordanor.android.base_ui.compose.stb.popups

import androidx.compose.runtime.State
import com.tordanor.android.base_core.domain.InfoMessage

/** Handed by the main frames to their announcement screens: the announcement to show, and what closing it does. */
class AnnouncementsController(val message: State<InfoMessage?>, val close: (InfoMessage) -> Unit)

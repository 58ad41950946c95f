package com.tordanor.media_ui.compose.mobile.object_style.mobile

import com.tordanor.media_ui.compose.mobile.MobilePlayerDoubleTapAction
import com.tordanor.media_ui.compose.mobile.MobilePlayerTapAction

/** The player item's double-tap handler under its compiled name. */
typealias MobilePlayerComponentContent4_1 = MobilePlayerDoubleTapAction

/** The player item's tap handler under its compiled name. */
typealias MobilePlayerComponentContent4_2 = MobilePlayerTapAction

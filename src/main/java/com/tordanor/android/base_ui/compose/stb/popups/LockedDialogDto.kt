package com.tordanor.android.base_ui.compose.stb.popups

import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupChannel

/** The locked (PIN) dialog for [channel]: shown while the channel is locked and not unlocked by PIN. */
data class LockedDialogDto(val channel: CatchupChannel)

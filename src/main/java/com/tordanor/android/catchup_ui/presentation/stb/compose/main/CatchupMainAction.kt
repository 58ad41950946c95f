package com.tordanor.android.catchup_ui.presentation.stb.compose.main

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme

/** What the catch-up main screen asks: a category, a channel, a day, a programme to play. */
sealed class CatchupMainAction : Action {
    data class SelectCategory(val type: SourceDataType) : CatchupMainAction()

    data class SelectChannel(val catchup: Catchup) : CatchupMainAction()

    /** dayStartSec: the day's start, epoch seconds. */
    data class SelectDate(val dayStartSec: Long) : CatchupMainAction()

    data class SelectProgramme(val catchup: Catchup, val programme: CatchupProgramme) : CatchupMainAction()
}

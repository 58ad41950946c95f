package com.tordanor.android.base_core.domain.tv_core.catchup

import com.tordanor.android.base_core.domain.Action

/** What the catch-up screens ask the catch-up use case to do. */
sealed class CatchupAction : Action {
    /** Open a catch-up channel, and a programme of it when given. */
    data class SelectCatchupAction(
        val catchup: Catchup,
        val programme: CatchupProgramme?,
        val channel: CatchupChannel?,
    ) : CatchupAction()

    object OnBack : CatchupAction()
}

/*
 * Wraps an EpgScreenLogic built from the two use cases and delegates all of EpgScreen to it; the
 * logic is added as a closeable of this view model, its updates go out through postUpdateEvent,
 * and it starts once onCreateLogic runs.
 */
package com.tordanor.android.epg_ui.presentation.stb

import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import com.tordanor.android.epg_core.EpgUseCase
import com.tordanor.android.epg_ui.presentation.EpgScreen
import com.tordanor.android.epg_ui.presentation.EpgScreenLogic
import com.tordanor.android.tv_core.TvUseCase

/** The stb guide. */
class StbEpgViewModel private constructor(private val logic: EpgScreenLogic) : StbBaseViewModel(), EpgScreen by logic {
    constructor(epgUseCase: EpgUseCase, tvUseCase: TvUseCase) : this(EpgScreenLogic(epgUseCase, tvUseCase))

    val tvUseCase: TvUseCase get() = logic.tvUseCase

    init {
        addCloseable(logic)
        logic.postUpdate = { postUpdateEvent(it) }
    }

    override fun onCreateLogic() {
        isAlreadyCreateLogicDone = true
        start()
    }
}

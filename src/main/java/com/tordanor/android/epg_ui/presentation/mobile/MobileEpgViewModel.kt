/*
 * Adapts EpgScreenLogic to the mobile base view model, delegating every EpgScreen member to it. It
 * closes the logic with the view model and forwards the logic's update events to the view model's
 * update bus.
 */
package com.tordanor.android.epg_ui.presentation.mobile

import com.tordanor.android.base_ui.mobile.base_controls.MobileBaseViewModel
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.epg.EpgProgramme
import com.tordanor.android.epg_core.EpgUseCase
import com.tordanor.android.epg_core.entity.EpgAction
import com.tordanor.android.epg_ui.presentation.EpgScreen
import com.tordanor.android.epg_ui.presentation.EpgScreenLogic
import com.tordanor.android.tv_core.TvUseCase

/** The mobile guide. */
class MobileEpgViewModel private constructor(private val logic: EpgScreenLogic) : MobileBaseViewModel(), EpgScreen by logic {
    /**
     * Each view model creates its own logic, and with it its own coroutine scope.
     */
    constructor(epgUseCase: EpgUseCase, tvUseCase: TvUseCase) : this(EpgScreenLogic(epgUseCase, tvUseCase))

    val tvUseCase: TvUseCase get() = logic.tvUseCase

    init {
        // Cancels the logic's coroutines when the view model is cleared.
        addCloseable(logic)
        // Lets tvUseCase's InternalFeatureEvent reach the quick channel switch through
        // postUpdateEvent.
        logic.postUpdate = { postUpdateEvent(it) }
    }

    /** A programme picked in the guide's grid: the guide selects it (the dialog then offers live or its recording). */
    fun onGridAction(channel: ChannelItem, programme: EpgProgramme) = onAction(EpgAction.SelectProgramme(channel, programme))

    override fun onCreateLogic() {
        // Marked done before start, which itself returns early on repeat calls unless the
        // categories were cleared.
        isAlreadyCreateLogicDone = true
        start()
    }
}

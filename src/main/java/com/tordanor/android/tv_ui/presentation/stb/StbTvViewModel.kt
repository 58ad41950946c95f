package com.tordanor.android.tv_ui.presentation.stb

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import com.tordanor.android.tv_core.TvAction
import com.tordanor.android.tv_core.TvUseCase
import com.tordanor.android.tv_ui.presentation.TvScreen
import com.tordanor.android.tv_ui.presentation.TvScreenLogic

/** The stb channel list: one page is one screen of the list (its page indicator steps by it). */
class StbTvViewModel private constructor(private val logic: TvScreenLogic) : StbBaseViewModel(), TvScreen by logic {
    constructor(tvUseCase: TvUseCase) : this(TvScreenLogic(tvUseCase, STB_PAGE_SIZE))

    init {
        addCloseable(logic)
        logic.postUpdate = { postUpdateEvent(it) }
    }

    /** The list's own actions (play a channel) go straight to the TV use case. */
    fun onAction(action: Action) {
        if (action is TvAction) useCase.onAction(action)
    }

    override fun onCreateLogic() {
        isAlreadyCreateLogicDone = true
        start()
    }

    companion object {
        const val STB_PAGE_SIZE = 8
    }
}

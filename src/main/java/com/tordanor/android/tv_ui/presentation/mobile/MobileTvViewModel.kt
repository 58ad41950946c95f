/*
 * Wraps TvScreenLogic for the mobile grid, paged by the home-page row size; the logic closes with
 * the view model and posts its refreshes through the view model's update bus.
 */
package com.tordanor.android.tv_ui.presentation.mobile

import com.tordanor.android.base_core.ConfigValues
import com.tordanor.android.base_ui.mobile.base_controls.MobileBaseViewModel
import com.tordanor.android.tv_core.TvUseCase
import com.tordanor.android.tv_ui.presentation.TvScreen
import com.tordanor.android.tv_ui.presentation.TvScreenLogic

/** The mobile channel grid. */
class MobileTvViewModel private constructor(private val logic: TvScreenLogic) : MobileBaseViewModel(), TvScreen by logic {
    constructor(tvUseCase: TvUseCase) : this(TvScreenLogic(tvUseCase, ConfigValues.MAX_ITEMS_IN_HOME_PAGE_ROW))

    init {
        addCloseable(logic)
        logic.postUpdate = { postUpdateEvent(it) }
    }

    override fun onCreateLogic() {
        isAlreadyCreateLogicDone = true
        // start skips the reload while the use case still holds categories.
        start()
    }
}

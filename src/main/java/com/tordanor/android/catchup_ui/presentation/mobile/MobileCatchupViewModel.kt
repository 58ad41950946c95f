/*
 * Mobile view model that delegates the catch-up screen contract to a CatchupScreenLogic it owns,
 * closes it with itself, and starts it when the frame creates the logic.
 */
package com.tordanor.android.catchup_ui.presentation.mobile

import com.tordanor.android.base_ui.mobile.base_controls.MobileBaseViewModel
import com.tordanor.android.catchup_core.CatchupUseCase
import com.tordanor.android.catchup_ui.presentation.CatchupScreen
import com.tordanor.android.catchup_ui.presentation.CatchupScreenLogic

/** The mobile catch-up screen. */
class MobileCatchupViewModel private constructor(private val logic: CatchupScreenLogic) : MobileBaseViewModel(), CatchupScreen by logic {
    constructor(catchupUseCase: CatchupUseCase) : this(CatchupScreenLogic(catchupUseCase))

    init {
        addCloseable(logic)
        // Hands the logic the view model's update bus.
        logic.postUpdate = { postUpdateEvent(it) }
    }

    override fun onCreateLogic() {
        isAlreadyCreateLogicDone = true
        start()
    }
}

/*
 * Stb catch-up view model that forwards the CatchupScreen interface to a CatchupScreenLogic built
 * from the use case, and ties that logic's updates and lifetime to the base view model.
 */
package com.tordanor.android.catchup_ui.presentation.stb

import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import com.tordanor.android.catchup_core.CatchupUseCase
import com.tordanor.android.catchup_ui.presentation.CatchupScreen
import com.tordanor.android.catchup_ui.presentation.CatchupScreenLogic
import kotlinx.coroutines.flow.StateFlow

/** The stb catch-up screen. */
class StbCatchupViewModel private constructor(private val logic: CatchupScreenLogic) : StbBaseViewModel(), CatchupScreen by logic {
    constructor(catchupUseCase: CatchupUseCase) : this(CatchupScreenLogic(catchupUseCase))

    init {
        // The logic is closed when this view model is cleared.
        addCloseable(logic)
        // Updates from the logic reach the UI through the base class's update events.
        logic.postUpdate = { postUpdateEvent(it) }
    }

    override fun onCreateLogic() {
        isAlreadyCreateLogicDone = true
        start()
    }

    internal fun linkMediaObjectStateFlow(): StateFlow<TordanorMediaObject?> = mediaObjectStateFlow
}

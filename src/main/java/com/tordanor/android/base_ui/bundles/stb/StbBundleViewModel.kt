package com.tordanor.android.base_ui.bundles.stb

import com.tordanor.android.base_core.domain.bundles.BundleUseCase
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel

/** The stb bundle list route's model (route 3), over the bundle use case; the list has no entries to load in this build. */
class StbBundleViewModel(val useCase: BundleUseCase) : StbBaseViewModel() {
    override fun onCreateLogic() {
        isAlreadyCreateLogicDone = true
    }
}

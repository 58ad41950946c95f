package com.tordanor.android.base_ui.global_search.stb

import com.tordanor.android.base_ui.presenter.di.GlobalSearchPresenter
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel

/** The stb global search route's model (route 4), over the graph's search presenter; no search runs in this build. */
class StbGlobalSearchViewModel(val presenter: GlobalSearchPresenter) : StbBaseViewModel() {
    override fun onCreateLogic() {
        isAlreadyCreateLogicDone = true
    }
}

package com.tordanor.android.my_list_ui.stb

import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import com.tordanor.android.my_list_core.MyListUseCase

/** The stb my-list route's model (route 2), over the my-list use case; the list has no entries to load in this build. */
class StbMyListViewModel(val useCase: MyListUseCase) : StbBaseViewModel() {
    override fun onCreateLogic() {
        isAlreadyCreateLogicDone = true
    }
}

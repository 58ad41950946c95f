package com.tordanor.android.mainscreen_core

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType

sealed class MainScreenAction : Action {
    /** Load the home rows. */
    class InitialAction : MainScreenAction()

    /**
     * Open something from a home row (an item, or the row's see-all when entity is null): the
     * home remembers the row and item, and the main frame navigates to `to`, handing the target
     * feature `action` first.
     */
    data class SelectAction(
        val type: SourceDataType,
        val entity: BaseNameEntity?,
        val action: Action?,
        val to: NavigationItems,
    ) : MainScreenAction()
}

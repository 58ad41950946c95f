package com.tordanor.android.base_core.domain.main_frame

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.InfoMessage
import com.tordanor.android.base_core.domain.NavigationItems

/** What the main frame shows: the current screen and, over it, a pending state if any. */
data class MainFrameDomainModel(
    val domainState: MainFrameDomainState = MainFrameDomainState(),
    val currentScreen: NavigationItems = NavigationItems.HOME,
    /** The operator's announcement, shown over the frame until the user closes it. */
    val announcement: InfoMessage? = null,
    /** The menu orientation last picked in the settings (null until one is): the frame's bar follows it. */
    val isVerticalNavBar: Boolean? = null,
)

/** stateConfig is set while the frame waits on something the user must handle first. */
data class MainFrameDomainState(
    val stateConfig: MainFrameStateConfig? = null,
)

sealed class MainFrameStateConfig {
    /** The session ended: the user must log in again. */
    object ReLogin : MainFrameStateConfig()

    /** A request failed in a way the user has to see (error screen). */
    data class Error(val errorModel: DataResult<Any?>) : MainFrameStateConfig()
}

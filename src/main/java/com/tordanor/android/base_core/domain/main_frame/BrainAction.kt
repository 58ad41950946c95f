package com.tordanor.android.base_core.domain.main_frame

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.NavigationItems

/** Requests to the main frame, from any feature. */
sealed class BrainAction : Action {
    object BackAction : BrainAction()

    /** Guest user wants paid content: open sign-in / registration. */
    object SignRegAction : BrainAction()

    object LoginDoneAction : BrainAction()

    object ReLoginFinishedAction : BrainAction()

    object NavBarOrientationAction : BrainAction()

    data class LocaleChangeAction(val language: String) : BrainAction()

    /** A request failed; the main frame decides whether it needs a new login or an error screen. */
    data class ErrorAction(val errorModel: DataResult<Any?>) : BrainAction()

    /**
     * Go from one screen to another. forceToScreen wins over toScreen when set; args is handed to
     * the target feature before it opens; isClearBackStack drops the screens behind.
     */
    data class NavigateAction(
        val fromScreen: NavigationItems?,
        val forceToScreen: NavigationItems?,
        val toScreen: NavigationItems,
        val args: Action?,
        val isClearBackStack: Boolean = false,
    ) : BrainAction()
}

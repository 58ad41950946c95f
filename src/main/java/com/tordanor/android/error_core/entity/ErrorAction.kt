package com.tordanor.android.error_core.entity

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.DataResult

/** What the error screen asks of ErrorUseCase. */
sealed class ErrorAction : Action {
    /** The screen is up: show the error it was opened for. */
    object InitialAction : ErrorAction()

    /** The failed request the screen is opened for; the main frame hands it over as the navigation argument. */
    data class ShowErrorAction(val errorModel: DataResult<Any?>) : ErrorAction()

    /** Try again: back to the screen that failed when the network is up, else the network error stays. */
    object RetryAction : ErrorAction()
}

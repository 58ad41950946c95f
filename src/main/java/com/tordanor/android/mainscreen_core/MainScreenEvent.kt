package com.tordanor.android.mainscreen_core

import com.tordanor.android.base_core.domain.Event

sealed class MainScreenEvent : Event {
    /** The first model of a start (its rows may still be loading). */
    object StartEvent : MainScreenEvent()

    /** The model changed (rows loaded, a row or item selected). */
    object UpdateModel : MainScreenEvent()
}

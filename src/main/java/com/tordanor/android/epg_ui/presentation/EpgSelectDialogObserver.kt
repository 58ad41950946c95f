package com.tordanor.android.epg_ui.presentation

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Whether the programme dialog is open (it is not while a locked channel asks its PIN). */
class EpgSelectDialogObserver {
    val _isDialogActive = MutableStateFlow(false)
    val isDialogActive: StateFlow<Boolean> = _isDialogActive
}

package com.tordanor.android.base_ui.mobile.base_controls

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

/**
 * A phone or tablet screen's view model. The screen adds it as an observer of its lifecycle; when
 * that lifecycle is created the model starts its logic (collects its use case, sends its first
 * action).
 */
abstract class MobileBaseViewModel : ViewModel(), DefaultLifecycleObserver {
    abstract fun onCreateLogic()

    override fun onCreate(owner: LifecycleOwner) {
        onCreateLogic()
    }
}

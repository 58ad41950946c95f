package com.tordanor.android.base_ui.stb.base_controls

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

/**
 * A set-top box screen's view model. The screen adds it as an observer of its lifecycle; when
 * that lifecycle is created the model starts its logic (collects its use case, sends its first
 * action).
 */
abstract class StbBaseViewModel : ViewModel(), DefaultLifecycleObserver {
    abstract fun onCreateLogic()

    override fun onCreate(owner: LifecycleOwner) {
        onCreateLogic()
    }
}

package com.tordanor.android.base_ui.di

import com.tordanor.android.base_core.domain.SystemProvider

/**
 * What the application object offers the feature modules: callers cast the application context to
 * it to reach the device and build description.
 */
interface AppTordanor {
    val systemProvider: SystemProvider
}

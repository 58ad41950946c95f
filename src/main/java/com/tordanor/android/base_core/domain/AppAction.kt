package com.tordanor.android.base_core.domain

/** An action of the app's own screens (settings and the like). */
interface AppAction : Action

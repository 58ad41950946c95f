package com.tordanor.android.base_core.domain.analytics

import android.content.Context

/** Receives the app's analytics events and forwards them to the analytics back ends. */
interface AnalyticsEngine {
    fun onEvent(event: AnalyticsEvent)
    fun initMoengageInAppMessages(context: Context)
}

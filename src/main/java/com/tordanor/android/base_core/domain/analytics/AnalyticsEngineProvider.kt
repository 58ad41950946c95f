package com.tordanor.android.base_core.domain.analytics

/** The app's analytics engine, once the application has set it up; null before (events are dropped). */
object AnalyticsEngineProvider {
    @Volatile
    private var engine: AnalyticsEngine? = null

    val analyticsEngine: AnalyticsEngine?
        @JvmName("analyticsEngineValue") get() = engine

    fun getAnalyticsEngine(): AnalyticsEngine? = engine

    fun setup(analyticsEngine: AnalyticsEngine?) {
        engine = analyticsEngine
    }
}

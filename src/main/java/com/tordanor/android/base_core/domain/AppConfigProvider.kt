package com.tordanor.android.base_core.domain

/**
 * Holds the app's one AppConfig. The application sets it at start, before any screen reads it.
 */
object AppConfigProvider {
    private var current: AppConfig? = null

    val config: AppConfig
        @JvmName("config") get() = getConfig()

    fun getConfig(): AppConfig = current ?: throw IllegalStateException("AppConfig is not set up yet")

    fun setup(config: AppConfig) {
        current = config
    }
}

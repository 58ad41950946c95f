package com.tordanor.media_core

/**
 * Access to the Marlin DRM runtime. The player offers Marlin only when [isMarlinAvailable] is true;
 * [initLibrary] personalizes the runtime once per device.
 */
interface MarlinProvider {
    fun isMarlinAvailable(): Boolean

    suspend fun initLibrary()
}

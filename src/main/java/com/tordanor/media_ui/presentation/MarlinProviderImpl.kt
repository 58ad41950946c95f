package com.tordanor.media_ui.presentation

import com.intertrust.wasabi.jni.Runtime
import com.tordanor.media_core.MarlinProvider

/**
 * Marlin through the Intertrust (Wasabi) runtime: available once the runtime is personalized;
 * initLibrary personalizes it.
 */
class MarlinProviderImpl : MarlinProvider {
    override fun isMarlinAvailable(): Boolean =
        try {
            Runtime.isPersonalized()
        } catch (e: Throwable) {
            false
        }

    override suspend fun initLibrary() {
        com.tordanor.media_ui.presentation.initLibrary()
    }
}

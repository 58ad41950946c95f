// Stand-in for MoEngage's SdkInstanceManager: holds the default SDK instance (a local in-memory one, no back end).
package com.moengage.core.internal

import com.moengage.core.internal.model.SdkInstance

object SdkInstanceManager {
    @JvmStatic
    @Volatile
    var defaultInstance: SdkInstance? = SdkInstance("default")
}

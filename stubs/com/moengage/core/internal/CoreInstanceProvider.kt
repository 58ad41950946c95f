// Stand-in for MoEngage's CoreInstanceProvider: hands out the core controller of an SdkInstance.
package com.moengage.core.internal

import com.moengage.core.internal.model.SdkInstance

object CoreInstanceProvider {
    @JvmStatic
    fun getControllerForInstance(sdkInstance: SdkInstance): CoreController = sdkInstance.core
}

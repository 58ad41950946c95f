package com.tordanor.android.analytics

import android.content.Context
import coil.util._Calls
import com.moengage.core.internal.CoreInstanceProvider
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.model.SdkInstance

// The MoEngage user-attribute calls that the collector and MoEngageEngine reach through _Calls.

/** Sets one user attribute on the default MoEngage instance; dropped when there is none. */
fun _Calls.setUserAttribute(context: Context, value: String, key: String) {
    SdkInstanceManager.defaultInstance?.let {
        CoreInstanceProvider.getControllerForInstance(it).setUserAttribute(context, key, value)
    }
}

/** Ties the instance's user to the account id. */
fun _Calls.setUniqueId(context: Context, uniqueId: String, sdkInstance: SdkInstance) {
    CoreInstanceProvider.getControllerForInstance(sdkInstance).setUniqueId(context, uniqueId)
}

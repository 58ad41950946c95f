// Stand-in for the AppsFlyer SDK: records the customer user id and each logged event in memory, sends nothing.
package com.appsflyer

import android.content.Context
import com.appsflyer.attribution.AppsFlyerRequestListener
import java.util.concurrent.CopyOnWriteArrayList

class AppsFlyerLib private constructor() {

    /** One logEvent call, with the customer user id in force at that moment. */
    class LoggedEvent(val eventName: String, val eventValues: Map<String, Any>, val customerUserId: String?)

    private val events = CopyOnWriteArrayList<LoggedEvent>()

    @Volatile
    var customerUserId: String? = null
        private set

    val loggedEvents: List<LoggedEvent>
        get() = events.toList()

    fun setCustomerUserId(id: String?) {
        customerUserId = id
    }

    fun logEvent(
        context: Context,
        eventName: String,
        eventValues: Map<String, Any>?,
        listener: AppsFlyerRequestListener?,
    ) {
        events.add(LoggedEvent(eventName, HashMap(eventValues ?: emptyMap()), customerUserId))
        listener?.onSuccess()
    }

    companion object {
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance(): AppsFlyerLib = instance
    }
}

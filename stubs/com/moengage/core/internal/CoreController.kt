// Stand-in for MoEngage's core controller: records tracked events, user attributes, flushes and logouts in memory.
package com.moengage.core.internal

import android.content.Context
import com.moengage.core.Properties
import com.moengage.core.internal.model.SdkInstance
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class CoreController(val sdkInstance: SdkInstance) {

    class TrackedEvent(val name: String, val attributes: Map<String, Any?>)

    private val events = CopyOnWriteArrayList<TrackedEvent>()
    private val attributes = ConcurrentHashMap<String, Any>()
    private val flushes = AtomicInteger()
    private val logouts = AtomicInteger()

    /** Events in the order they were tracked, each with a copy of its properties. */
    val trackedEvents: List<TrackedEvent>
        get() = events.toList()

    /** Last value set for each user attribute; the unique id is kept under [UNIQUE_ID]. */
    val userAttributes: Map<String, Any>
        get() = HashMap(attributes)

    val flushCount: Int
        get() = flushes.get()

    val logoutCount: Int
        get() = logouts.get()

    fun trackEvent(context: Context, eventName: String, properties: Properties) {
        events.add(TrackedEvent(eventName, properties.attributes))
    }

    fun setUserAttribute(context: Context, name: String, value: Any) {
        attributes[name] = value
    }

    fun setUniqueId(context: Context, uniqueId: String) {
        attributes[UNIQUE_ID] = uniqueId
    }

    fun flush(context: Context) {
        flushes.incrementAndGet()
    }

    fun logoutUser(context: Context, isForcedLogout: Boolean) {
        logouts.incrementAndGet()
    }

    companion object {
        const val UNIQUE_ID = "USER_ATTRIBUTE_UNIQUE_ID"
    }
}

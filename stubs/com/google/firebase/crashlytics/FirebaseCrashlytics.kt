// Stand-in for Firebase Crashlytics: keeps log lines, non-fatal exceptions and custom keys in memory, reports nothing.
package com.google.firebase.crashlytics

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseCrashlytics private constructor() {

    private val logLines = CopyOnWriteArrayList<String>()
    private val exceptions = CopyOnWriteArrayList<Throwable>()
    private val keys = ConcurrentHashMap<String, String>()

    val logs: List<String>
        get() = logLines.toList()

    val recordedExceptions: List<Throwable>
        get() = exceptions.toList()

    val customKeys: Map<String, String>
        get() = HashMap(keys)

    fun log(message: String) {
        logLines.add(message)
    }

    /**
     * Only kept in memory in this stub, whereas Crashlytics itself records a non-fatal report and
     * sends it to Firebase.
     */
    fun recordException(throwable: Throwable) {
        exceptions.add(throwable)
    }

    fun setCustomKey(key: String, value: String) {
        keys[key] = value
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}

// Stand-in for MoEngage's SDK Logger: keeps each logged message (level, error, text) in memory.
package com.moengage.core.internal.logger

import java.util.concurrent.CopyOnWriteArrayList

class Logger {

    class Entry(val logLevel: Int, val throwable: Throwable?, val message: String)

    private val logged = CopyOnWriteArrayList<Entry>()

    val entries: List<Entry>
        get() = logged.toList()

    fun log(logLevel: Int = LOG_LEVEL_DEFAULT, throwable: Throwable? = null, message: () -> String) {
        logged.add(Entry(logLevel, throwable, message()))
    }

    companion object {
        const val LOG_LEVEL_DEFAULT = 5
    }
}

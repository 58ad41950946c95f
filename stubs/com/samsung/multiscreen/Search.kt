// Stand-in for Samsung multiscreen's Search: a TV discovery that can start and stop but never finds a service.
package com.samsung.multiscreen

class Search internal constructor() {

    @Volatile
    var isSearching: Boolean = false
        private set

    /** Services found so far: always none. */
    val services: List<Service>
        get() = emptyList()

    fun start(): Boolean {
        isSearching = true
        return true
    }

    fun stop(): Boolean {
        val wasSearching = isSearching
        isSearching = false
        return wasSearching
    }
}

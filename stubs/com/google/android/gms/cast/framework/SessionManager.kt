// Stand-in for the Cast framework's SessionManager: keeps registered listeners, has no current session.
package com.google.android.gms.cast.framework

import java.util.concurrent.CopyOnWriteArrayList

class SessionManager internal constructor() {

    private val listeners = CopyOnWriteArrayList<SessionManagerListener<*>>()

    /** There is never a cast device, so never a session. */
    val currentCastSession: CastSession?
        get() = null

    val registeredListeners: List<SessionManagerListener<*>>
        get() = listeners.toList()

    fun <T : Session> addSessionManagerListener(listener: SessionManagerListener<T>, sessionClass: Class<T>) {
        listeners.addIfAbsent(listener)
    }

    fun <T : Session> removeSessionManagerListener(listener: SessionManagerListener<T>, sessionClass: Class<T>) {
        listeners.remove(listener)
    }
}

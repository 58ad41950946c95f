// Stand-in for the Cast framework's CastContext: one per process, reports no cast device and no session.
package com.google.android.gms.cast.framework

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

class CastContext private constructor() {

    val sessionManager = SessionManager()

    private val stateListeners = CopyOnWriteArrayList<CastStateListener>()

    val castState: Int
        get() = CastState.NO_DEVICES_AVAILABLE

    /** The state never changes, so registered listeners are only kept. */
    fun addCastStateListener(listener: CastStateListener) {
        stateListeners.addIfAbsent(listener)
    }

    fun removeCastStateListener(listener: CastStateListener) {
        stateListeners.remove(listener)
    }

    companion object {
        private val shared by lazy { CastContext() }

        @JvmStatic
        fun getSharedInstance(context: Context): CastContext = shared
    }
}

// Stand-in for the Cast framework's SessionManagerListener: session start/end callbacks (never called, no session opens).
package com.google.android.gms.cast.framework

interface SessionManagerListener<T : Session> {
    fun onSessionStarted(session: T, sessionId: String) {}
    fun onSessionEnded(session: T, error: Int) {}
}

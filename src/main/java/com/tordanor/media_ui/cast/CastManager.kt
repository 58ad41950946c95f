package com.tordanor.media_ui.cast

import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.tordanor.android.base_core.qa.SPlog

/**
 * Process-wide cast state: the cast context and its session manager, and the view model of the
 * current hand-over (set when casting is initialized).
 */
object CastManager {
    var castContext: CastContext? = null
    var castViewModel: CastViewModel? = null
    var mSessionManager: SessionManager? = null

    /** Follows the cast session: a started session carries the hand-over, an ended one drops it. */
    val sessionListener = object : SessionManagerListener<CastSession> {
        override fun onSessionStarted(session: CastSession, sessionId: String) {
            SPlog.d("CastManager", "session started $sessionId")
            castViewModel?.loadUrlToClient()
        }

        override fun onSessionEnded(session: CastSession, error: Int) {
            SPlog.d("CastManager", "session ended $error")
            castViewModel?.currentDevice = null
            castViewModel?.setDeviceState(CastDeviceState.DISCONNECTED)
        }
    }
}

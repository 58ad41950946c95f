// Stand-in for the Cast framework's Session: a connection to a cast device (the stand-in never opens one).
package com.google.android.gms.cast.framework

abstract class Session {
    open val isConnected: Boolean
        get() = false
}

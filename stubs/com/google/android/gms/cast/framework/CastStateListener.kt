// Stand-in for the Cast framework's CastStateListener: told when the cast state changes.
package com.google.android.gms.cast.framework

fun interface CastStateListener {
    fun onCastStateChanged(newState: Int)
}

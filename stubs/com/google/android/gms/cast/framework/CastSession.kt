// Stand-in for the Cast framework's CastSession: a session with a cast receiver (never created, there is no device).
package com.google.android.gms.cast.framework

class CastSession private constructor() : Session()

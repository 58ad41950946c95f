package com.tordanor.android.base_core.domain

/** How a live stream is moved in time: back (timeshift), forward, or back to live. */
enum class RewindType {
    BACKWARD,
    FORWARD,
    LIVE,
}

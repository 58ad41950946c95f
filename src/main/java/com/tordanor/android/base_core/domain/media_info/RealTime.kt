package com.tordanor.android.base_core.domain.media_info

/** A server time in seconds as milliseconds; values already in milliseconds stay as they are. */
fun Long.getRealTime(): Long = if (this in 1 until 100_000_000_000L) this * 1000 else this

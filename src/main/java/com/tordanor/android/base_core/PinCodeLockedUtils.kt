package com.tordanor.android.base_core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Parental lock of channels. Entering the subscriber's PIN unlocks one locked item (by id); the
 * unlock holds until another item is unlocked or it is cleared. lastEnabledId tells screens which
 * item is unlocked now.
 */
object PinCodeLockedUtils {

    /** Gives the signed-in subscriber's PIN; set up at start from the stored login data. */
    var pinCodeProvider: () -> String? = { null }

    private val _lastEnabledId = MutableStateFlow<Int?>(null)
    val lastEnabledId: StateFlow<Int?> = _lastEnabledId

    /** True when the item with this id is the one currently unlocked by PIN. */
    fun isLockedChannelEnable(id: Int?): Boolean = id != null && _lastEnabledId.value == id

    /**
     * With a PIN: when it is the subscriber's PIN, unlocks pid and answers true; a wrong PIN (or no
     * PIN set for the subscriber) answers false and changes nothing. Without a PIN: answers whether
     * pid is already unlocked.
     */
    fun isLockedFeatureEnableWithThisPid(pinCode: String?, pid: Int): Boolean {
        if (pinCode == null) return isLockedChannelEnable(pid)
        val expected = pinCodeProvider()
        if (expected.isNullOrEmpty() || expected != pinCode) return false
        _lastEnabledId.value = pid
        return true
    }

    /** Locks everything again (log-out, profile switch). */
    fun clear() {
        _lastEnabledId.value = null
    }
}

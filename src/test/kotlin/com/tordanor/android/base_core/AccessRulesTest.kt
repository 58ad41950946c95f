/*
 * Checks three shared singletons that gate access: the per-app PID block list, the PIN unlock that
 * holds one unlocked item at a time, and the masking of QA strings by their MD5 hash. PidBlackList
 * and PinCodeLockedUtils keep global state, so the PIN test sets its provider and calls clear()
 * before asserting, and each check relies on the calls before it in the same method.
 */
package com.tordanor.android.base_core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AccessRulesTest {

    @Test
    fun pidBlackListRefusesOnlyListedPidsOfThatApp() {
        // Entries are stored per app name; the checks below show that matching trims and ignores
        // case, so " AbC " matches " abc".
        PidBlackList.setBlackList("app.one", listOf("1001", " AbC "))
        assertTrue(PidBlackList.isPidInBlackList("app.one", "1001"))
        assertTrue(PidBlackList.isPidInBlackList("app.one", " abc"))
        assertFalse(PidBlackList.isPidInBlackList("app.one", "1002"))
        // The same PID under another app name is not refused, because the list is keyed by app.
        assertFalse(PidBlackList.isPidInBlackList("app.two", "1001"))
        // A null PID is never on the list.
        assertFalse(PidBlackList.isPidInBlackList("app.one", null))
    }

    @Test
    fun pinUnlocksOneItemAtATime() {
        // The provider is read on each check, so swapping the lambda changes which PIN is
        // accepted; clear() then drops any unlock left over from earlier tests.
        PinCodeLockedUtils.pinCodeProvider = { "1234" }
        PinCodeLockedUtils.clear()
        assertFalse(PinCodeLockedUtils.isLockedFeatureEnableWithThisPid(null, 7))
        assertFalse(PinCodeLockedUtils.isLockedFeatureEnableWithThisPid("0000", 7))
        // Failed attempts leave lastEnabledId unset.
        assertNull(PinCodeLockedUtils.lastEnabledId.value)

        assertTrue(PinCodeLockedUtils.isLockedFeatureEnableWithThisPid("1234", 7))
        assertEquals(7, PinCodeLockedUtils.lastEnabledId.value)
        assertTrue(PinCodeLockedUtils.isLockedChannelEnable(7))
        // Once item 7 is unlocked, a null PIN for that same item passes too.
        assertTrue(PinCodeLockedUtils.isLockedFeatureEnableWithThisPid(null, 7))

        // unlocking another item locks the first again
        assertTrue(PinCodeLockedUtils.isLockedFeatureEnableWithThisPid("1234", 9))
        assertFalse(PinCodeLockedUtils.isLockedChannelEnable(7))

        // no PIN stored for the subscriber: nothing can be unlocked
        PinCodeLockedUtils.pinCodeProvider = { null }
        PinCodeLockedUtils.clear()
        // With no stored PIN, any entry is refused, here an empty one.
        assertFalse(PinCodeLockedUtils.isLockedFeatureEnableWithThisPid("", 3))
        assertFalse(PinCodeLockedUtils.isLockedChannelEnable(null))
    }

    @Test
    fun qaStringIsMaskedByItsHash() {
        val qa = com.tordanor.android.base_core.qa.QAUtils
        // A null input gives the four-character text "null" rather than a hash.
        assertEquals("null", qa.shuffleQaString(null))
        // short values keep the whole 32-character hash, longer ones lose its first four characters
        assertEquals("abc".encryptMD5(), qa.shuffleQaString("abc"))
        assertEquals("900150983cd24fb0d6963f7d28e17f72", "abc".encryptMD5())
        // The ten-character value takes the longer path: 32 hash characters minus the first four
        // leaves 28.
        assertEquals("serial-123".encryptMD5().drop(4), qa.shuffleQaString("serial-123"))
    }
}

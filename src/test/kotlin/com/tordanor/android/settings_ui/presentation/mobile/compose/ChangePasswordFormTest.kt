/*
 * Tests the change-password submit handler and the profile name check without an Android runtime.
 * Error flags and messages are plain mutableStateOf holders, and onAction records sent actions in
 * a list. The fields are new for each test method. The password pattern asks for at least four
 * non-whitespace characters, so an empty new password fails it.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.runtime.mutableStateOf
import com.tordanor.android.settings_core.entity.SettingsAction
import java.util.regex.Pattern
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ChangePasswordFormTest {
    private val sent = mutableListOf<SettingsAction>()
    private val newPswError = mutableStateOf<String?>(null)
    private val confirmError = mutableStateOf<String?>(null)
    private val isErrorNew = mutableStateOf(false)
    private val isErrorConfirm = mutableStateOf(false)
    private val submit = MobileSettingsChangePasswordSubmit(
        isErrorOldPsw = mutableStateOf(false),
        pswMatcher = Pattern.compile("\\S{4,}"),
        invalidPasswordError = "invalid password",
        errorMessageIdOldPsw = mutableStateOf(null),
        isErrorNewPsw = isErrorNew,
        errorMessageIdNewPsw = newPswError,
        isErrorConfirmPsw = isErrorConfirm,
        errorMessageIdConfirmPsw = confirmError,
        confirmPswErrorMsg = "passwords differ",
        onAction = { sent += it },
    )

    @Test
    fun emptyOrMismatchedNewPasswordIsCaughtBeforeAnythingIsSent() {
        // An empty new password fails the pattern, setting the invalid-password message.
        submit("old-pass", "", "", false)
        assertTrue(isErrorNew.value)
        assertEquals("invalid password", newPswError.value)

        // new-pass passes the pattern but differs from the confirmation, so the confirm error is
        // set; neither call so far sent an action.
        submit("old-pass", "new-pass", "other-pass", false)
        assertTrue(isErrorConfirm.value)
        assertEquals("passwords differ", confirmError.value)
        assertTrue(sent.isEmpty())

        // On success the new-password message is cleared to null and exactly one action goes out,
        // carrying the logout-others flag from the fourth argument.
        submit("old-pass", "new-pass", "new-pass", true)
        assertNull(newPswError.value)
        val action = sent.single() as SettingsAction.OnChangePassword
        assertEquals("new-pass", action.passwordDto.newPassword)
        assertTrue(action.passwordDto.logoutOthers)
    }

    @Test
    fun blankProfileNameIsRefused() {
        val isError = mutableStateOf(false)
        val showMessage = mutableStateOf(false)
        // An empty name gives false and raises both the error flag and the message flag; Kids
        // passes.
        assertEquals(false, isValidProfileName(showMessage, isError, "too short", ""))
        assertTrue(isError.value && showMessage.value)
        assertEquals(true, isValidProfileName(showMessage, isError, "too short", "Kids"))
    }
}

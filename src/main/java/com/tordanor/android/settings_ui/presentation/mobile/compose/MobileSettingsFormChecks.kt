package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.runtime.MutableState
import java.util.regex.Pattern

/**
 * A password field is valid when it is not empty and pswMatcher matches all of it. The field's
 * message is set to invalidPasswordError when it is not, and cleared when it is.
 */
internal fun isValidPasswordText(
    passwordTxt: String,
    pswMatcher: Pattern,
    invalidPasswordError: String,
    errorMessageId: MutableState<String?>,
): Boolean {
    val isValid = passwordTxt.isNotEmpty() && pswMatcher.matcher(passwordTxt).matches()
    errorMessageId.value = if (isValid) null else invalidPasswordError
    return isValid
}

/** True when none of the fields has its error flag set. */
internal fun isAllInputsValid(vararg errorFlags: MutableState<Boolean>): Boolean =
    errorFlags.none { it.value }

/**
 * A profile name is valid when it is not empty (the caller trims it). isError and the message flag
 * show the too-short error (errorToShort is that message's text) while it is not.
 */
internal fun isValidProfileName(
    errorMessageId: MutableState<Boolean>,
    isError: MutableState<Boolean>,
    errorToShort: String,
    name: String,
): Boolean {
    val isValid = name.isNotEmpty()
    isError.value = !isValid
    errorMessageId.value = !isValid
    return isValid
}

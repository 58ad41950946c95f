/*
 * Runs the final checks for the change-password form and then dispatches the request. It
 * revalidates the three texts against pswMatcher and, only if all three pass, checks that the
 * confirmation equals the new password. It sends SettingsAction.OnChangePassword through onAction
 * only when no error flag is left set, writing into the error flag and message states it was
 * given.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.account.ChangePasswordDto
import com.tordanor.android.settings_core.entity.SettingsAction
import java.util.regex.Pattern

class MobileSettingsChangePasswordSubmit(
    val isErrorOldPsw: MutableState<Boolean>,
    val pswMatcher: Pattern,
    val invalidPasswordError: String,
    val errorMessageIdOldPsw: MutableState<String?>,
    val isErrorNewPsw: MutableState<Boolean>,
    val errorMessageIdNewPsw: MutableState<String?>,
    val isErrorConfirmPsw: MutableState<Boolean>,
    val errorMessageIdConfirmPsw: MutableState<String?>,
    val confirmPswErrorMsg: String,
    val onAction: (SettingsAction) -> Unit
) : (String, String, String, Boolean) -> Unit {
    /**
     * Revalidation runs on every call because a field the user never edited still holds whatever
     * flag it had before.
     */
    override fun invoke(oldPsw: String, newPsw: String, confirmPsw: String, needLogout: Boolean) {
        isErrorOldPsw.value = !isValidPasswordText(
            passwordTxt = (oldPsw),
            pswMatcher,
            invalidPasswordError,
            errorMessageIdOldPsw
        )
        isErrorNewPsw.value = !isValidPasswordText(
            passwordTxt = (newPsw),
            pswMatcher,
            invalidPasswordError,
            errorMessageIdNewPsw
        )
        isErrorConfirmPsw.value = !isValidPasswordText(
            passwordTxt = (confirmPsw),
            pswMatcher,
            invalidPasswordError,
            errorMessageIdConfirmPsw
        )

        // The confirmation must match the new password
        if (isAllInputsValid(isErrorNewPsw, isErrorOldPsw, isErrorConfirmPsw)) {
            // Example: the new and confirm texts both match the pattern but differ by one
            // character, so the confirm flag is set with confirmPswErrorMsg and nothing is sent.
            if (newPsw != confirmPsw) {
                isErrorConfirmPsw.value = true
                errorMessageIdConfirmPsw.value = confirmPswErrorMsg
            } else {
                isErrorConfirmPsw.value = false
                errorMessageIdConfirmPsw.value = null
            }
        }
        // This is checked again because the mismatch branch may have just set the confirm flag.
        // Only the old and new passwords and the logout choice go into the DTO.
        if (isAllInputsValid(isErrorNewPsw, isErrorOldPsw, isErrorConfirmPsw)) {
            onAction.invoke(
                SettingsAction.OnChangePassword(
                    ChangePasswordDto(
                        oldPassword = oldPsw,
                        newPassword = newPsw,
                        logoutOthers = needLogout
                    )
                )
            )
        }
    }
}

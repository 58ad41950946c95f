/*
 * Handles entering and submitting a profile name in the mobile settings screen.
 * MobileSettingsProfileCreate shows a single-line outlined field. When the keyboard Done action
 * fires, it checks the trimmed text with isValidProfileName, stores the result in submitEnabled
 * and submits only when the check passes. mobileSettingsProfileEditSubmit returns a callback that
 * runs the same check on a given string and, when it passes, sends an OnUpdateProfile action that
 * keeps the current profile's id. Both rely on MutableState holders owned by the caller for the
 * text, the error flag and the submit flag.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.settings_core.entity.SettingsAction

@Composable
internal fun MobileSettingsProfileCreate(
    newProfileName: MutableState<TextFieldValue>,
    errorToShort: String,
    isError: MutableState<Boolean>,
    onSubmit: (String) -> Unit,
    disableSpamSubmit: () -> Unit,
    submitEnabled: MutableState<Boolean>,
    errorMessageId: MutableState<Boolean>
) {
    // Validation runs only on the Done action and not on each keystroke, so isError keeps its last
    // value while the user edits the text.
    OutlinedTextField(
        value = newProfileName.value,
        onValueChange = {
            newProfileName.value = it
        },
        isError = isError.value,
        singleLine = true,
        keyboardActions = KeyboardActions(
            onDone = {
                submitEnabled.value = isValidProfileName(
                    errorMessageId, isError, errorToShort, newProfileName.value.annotatedString.text.trim().toString()
                )
                if (submitEnabled.value) {
                    onSubmit(newProfileName.value.annotatedString.text.trim().toString())
                    // Blocks repeated submits until the current one is handled
                    disableSpamSubmit()
                }
            }
        )
    )
}

// Submit handler for renaming an existing profile; the field is reset to the trimmed name afterwards
internal fun mobileSettingsProfileEditSubmit(
    errorToShort: String,
    errorMessageId: MutableState<Boolean>,
    isError: MutableState<Boolean>,
    submitEnabled: MutableState<Boolean>,
    onSubmit: (SettingsAction) -> Unit,
    currentProfile: Profile,
    newProfileName: MutableState<TextFieldValue>
): (String) -> Unit = {
    val trimmedName = it.trim().toString()
    if (isValidProfileName(errorMessageId, isError, errorToShort, trimmedName)) {
        submitEnabled.value = true
        onSubmit(SettingsAction.OnUpdateProfile(currentProfile, Profile(currentProfile.id, it)))
    } else {
        // submitEnabled follows the check result either way, so a failed rename leaves submitting
        // disabled until a later check passes.
        submitEnabled.value = false
    }
    newProfileName.value = TextFieldValue(trimmedName)
}

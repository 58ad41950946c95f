/*
 * Draws the change-password form inside a column: a header, three masked password inputs, a
 * checkbox to log out other sessions, an optional shared error line and a submit button pushed to
 * the bottom. All form state lives in MutableState objects handed in by the caller. Every input
 * callback writes the new text, recomputes that field's error flag with isValidPasswordText, and
 * then recomputes submitEnabled from all three flags. Submitting from the button or from the
 * keyboard Send action on the last field passes the three texts and the logout flag to onSubmit.
 * Back from the header or the system goes to onBack.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import com.freeworldnora.android.R
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.mobile.components.BaseMobileButton
import com.tordanor.android.base_ui.compose.mobile.components.MobileBaseHeaderPart
import com.tordanor.android.base_ui.compose.mobile.components.MobileCheckBox
import com.tordanor.android.base_ui.compose.mobile.components.MobileTextInputComponent
import com.tordanor.android.base_ui.compose.mobile.components.TextReserveR1B12Regular
import com.tordanor.android.base_ui.compose.mobile.components.cards.isTablet
import java.util.regex.Pattern

/**
 * Holds no state of its own: every field is caller-owned state or a callback. The texts, error
 * flags, submitEnabled and isNeedLogout written here are the same objects the caller reads.
 */
class MobileSettingsChangePasswordContent(
    val onBack: () -> Unit,
    val oldPasswordString: MutableState<TextFieldValue>,
    val isErrorOldPsw: MutableState<Boolean>,
    val errorMessageIdOldPsw: MutableState<String?>,
    val newPasswordString: MutableState<TextFieldValue>,
    val isErrorNewPsw: MutableState<Boolean>,
    val errorMessageIdNewPsw: MutableState<String?>,
    val confirmPasswordString: MutableState<TextFieldValue>,
    val onSubmit: (String, String, String, Boolean) -> Unit,
    val isErrorConfirmPsw: MutableState<Boolean>,
    val errorMessageIdConfirmPsw: MutableState<String?>,
    val errorMessageIdCommon: MutableState<String?>,
    val paddingBottom: Dp,
    val isPortrait: State<Boolean>,
    val focusManager: FocusManager,
    val pswMatcher: Pattern,
    val invalidPasswordError: String,
    val submitEnabled: MutableState<Boolean>,
    val isNeedLogout: MutableState<Boolean>,
    val submitBtnModifier: Modifier
) {

    /**
     * Takes the parent ColumnScope because the Spacer below needs Modifier.weight, which exists
     * only in that scope. The order of calls here is the top-to-bottom order on screen.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The header's back action and the BackHandler at the end both call the same onBack. The
        // third argument is an empty lambda, so that header callback does nothing.
        MobileBaseHeaderPart(LocalAppLocalizator.current.translateStringRes(R.string.change_password), onBack, {})

        // Each keystroke stores the value and then recomputes only this field's error flag.
        // submitEnabled is then derived from all three flags, so a valid old password still leaves
        // the button disabled while another field's flag is true. Next moves focus down to the
        // new-password field.
        MobileTextInputComponent(
            modifier = Modifier.fillMaxWidth(getScreenFraction(isPortrait.value)),
            inputString = oldPasswordString.value,
            inputHint = R.string.old_password,
            onInputChanged = {
                oldPasswordString.value = it
                isErrorOldPsw.value = !isValidPasswordText(
                    passwordTxt = it.annotatedString.text,
                    pswMatcher,
                    invalidPasswordError,
                    errorMessageIdOldPsw
                )
                submitEnabled.value = isAllInputsValid(isErrorNewPsw, isErrorOldPsw, isErrorConfirmPsw)
            },
            textInputErrorMessageText = errorMessageIdOldPsw,
            hasErrorMessage = isErrorOldPsw,
            imeAction = ImeAction.Next,
            keyboardActions = KeyboardActions(onNext = { focusManager.moveFocus(FocusDirection.Down) }),
            onClearTxtField = {
                oldPasswordString.value = TextFieldValue("")
                submitEnabled.value = isAllInputsValid(isErrorNewPsw, isErrorOldPsw, isErrorConfirmPsw)
            },
            passwordInput = true,
        )

        // Same flow as the old-password input, but it writes newPasswordString, isErrorNewPsw and
        // errorMessageIdNewPsw. The text is checked against pswMatcher only, not against the other
        // fields.
        MobileTextInputComponent(
            modifier = Modifier.fillMaxWidth(getScreenFraction(isPortrait.value)),
            inputString = newPasswordString.value,
            inputHint = R.string.new_password,
            onInputChanged = {
                newPasswordString.value = it
                isErrorNewPsw.value = !isValidPasswordText(
                    passwordTxt = it.annotatedString.text,
                    pswMatcher,
                    invalidPasswordError,
                    errorMessageIdNewPsw
                )
                submitEnabled.value = isAllInputsValid(isErrorNewPsw, isErrorOldPsw, isErrorConfirmPsw)
            },
            textInputErrorMessageText = errorMessageIdNewPsw,
            hasErrorMessage = isErrorNewPsw,
            imeAction = ImeAction.Next,
            keyboardActions = KeyboardActions(onNext = { focusManager.moveFocus(FocusDirection.Down) }),
            onClearTxtField = {
                newPasswordString.value = TextFieldValue("")
                submitEnabled.value = isAllInputsValid(isErrorNewPsw, isErrorOldPsw, isErrorConfirmPsw)
            },
            passwordInput = true,
        )

        // The last input uses the Send action, which calls onSubmit with the current three texts
        // and the logout flag just like the button; annotatedString.text supplies the plain
        // strings. Its live check uses pswMatcher only, so equality with the new password is not
        // tested while typing.
        MobileTextInputComponent(
            modifier = Modifier.fillMaxWidth(getScreenFraction(isPortrait.value)),
            inputString = confirmPasswordString.value,
            inputHint = R.string.confirm_password,
            onInputChanged = {
                confirmPasswordString.value = it
                isErrorConfirmPsw.value = !isValidPasswordText(
                    passwordTxt = it.annotatedString.text,
                    pswMatcher,
                    invalidPasswordError,
                    errorMessageIdConfirmPsw
                )
                submitEnabled.value = isAllInputsValid(isErrorNewPsw, isErrorOldPsw, isErrorConfirmPsw)
            },
            textInputErrorMessageText = errorMessageIdConfirmPsw,
            hasErrorMessage = isErrorConfirmPsw,
            imeAction = ImeAction.Send,
            keyboardActions = KeyboardActions(onSend = {
                onSubmit(
                    oldPasswordString.value.annotatedString.text,
                    newPasswordString.value.annotatedString.text,
                    confirmPasswordString.value.annotatedString.text,
                    isNeedLogout.value
                )
            }),
            onClearTxtField = {
                confirmPasswordString.value = TextFieldValue("")
                submitEnabled.value = isAllInputsValid(isErrorNewPsw, isErrorOldPsw, isErrorConfirmPsw)
            },
            passwordInput = true,
        )

        // The checkbox row has a fixed 24dp height and the same width fraction as the inputs, so
        // it lines up with them.
        Row(
            modifier = Modifier
                .fillMaxWidth(getScreenFraction(isPortrait.value))
                .height(appDimens.value24dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The checkbox starts from isNeedLogout and writes every change back to it, so the
            // flag passed to onSubmit is the last checked state.
            MobileCheckBox(initState = isNeedLogout.value, onChange = { isNeedLogout.value = it })
            TextReserveR1B12Regular(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .padding(start = appDimens.value16dp),
                color = appColors.textAndIcons.secondary,
                text = LocalAppLocalizator.current.translateStringRes(R.string.change_password_logout_request_mobile),
            )
        }

        // The shared error line is composed only while errorMessageIdCommon holds text; setting it
        // to null removes the line and its padding.
        errorMessageIdCommon.value?.let {
            TextReserveR1B12Regular(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .padding(bottom = appDimens.value16dp)
                    .padding(top = appDimens.value2dp),
                color = appColors.additional.red,
                text = it,
            )
        }

        // Weight 1 makes the spacer take all remaining column height, which pushes the button box
        // to the bottom.
        Spacer(modifier = with(scope) { Modifier.weight(1f) })

        Box(
            modifier = Modifier.padding(bottom = paddingBottom),
            contentAlignment = Alignment.TopStart
        ) {
            // Recreate the button when the orientation changes
            key(isPortrait.value) {
                // The chained width and height belong only to the else branch. On a tablet the
                // passed submitBtnModifier is used as is; otherwise the button gets the
                // screen-fraction width and a 48dp height.
                val currentSubmitBtnModifier = if (isTablet()) submitBtnModifier else Modifier
                    .fillMaxWidth(getScreenFraction(isPortrait.value))
                    .height(appDimens.value48dp)
                // enabled receives the MutableState itself, so the button follows submitEnabled as
                // the input callbacks change it.
                BaseMobileButton(
                    modifier = currentSubmitBtnModifier,
                    btnText = LocalAppLocalizator.current.translateStringRes(R.string.submit),
                    enabled = submitEnabled,
                    onClick = {
                        (
                                onSubmit(
                                    oldPasswordString.value.annotatedString.text,
                                    newPasswordString.value.annotatedString.text,
                                    confirmPasswordString.value.annotatedString.text,
                                    isNeedLogout.value
                                )
                                )
                    },
                )
            }
        }

        // System back presses are routed to onBack while this content is composed.
        BackHandler(onBack = onBack)
    }
}

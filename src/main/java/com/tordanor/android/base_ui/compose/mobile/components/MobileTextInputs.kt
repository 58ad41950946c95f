/*
 * Outlined text fields with a label, a clear button, password masking and an error line. A private
 * field does the drawing for two public wrappers, and both translate their label resource through
 * LocalAppLocalizator. The login wrapper adds a focus requester, a keyboard type and its own
 * trailing icon. The settings wrapper reads its error flag and message from State values at each
 * composition, uses a text keyboard, and is always enabled.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import com.freeworldnora.android.R
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens

/**
 * The app's outlined text field: a label, a clear button while it holds text, masking for
 * passwords, and an error line under it.
 */
@Composable
private fun MobileOutlinedInput(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    label: String,
    onClear: () -> Unit,
    keyboardActions: KeyboardActions,
    keyboardType: KeyboardType,
    imeAction: ImeAction,
    isError: Boolean,
    errorText: String?,
    isPassword: Boolean,
    isEnabled: Boolean,
    modifier: Modifier,
    fieldModifier: Modifier = Modifier,
    trailingIcon: (@Composable () -> Unit)? = null,
) {
    // The palette is read once and used both by the field's colors and by the error line.
    val colors = appColors
    // modifier goes on this Column, which stacks the error line under the field. fieldModifier
    // goes on the field itself, which is where the login wrapper attaches its focus requester.
    Column(modifier = modifier) {
        // The field is single-line. isPassword both masks the text and forces the Password
        // keyboard, whatever keyboardType says.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = fieldModifier.fillMaxWidth(),
            enabled = isEnabled,
            singleLine = true,
            isError = isError,
            label = { TextLabel1B14Regular(text = label) },
            visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
            keyboardOptions = KeyboardOptions(
                keyboardType = if (isPassword) KeyboardType.Password else keyboardType,
                imeAction = imeAction,
            ),
            keyboardActions = keyboardActions,
            shape = RoundedCornerShape(appDimens.value8dp),
            trailingIcon = {
                if (value.text.isNotEmpty() && isEnabled) {
                    // The clear button shows only while the field holds text and is enabled. It
                    // only calls onClear, so the caller must empty the value itself.
                    IconButton(onClick = onClear) {
                        Icon(painterResource(R.drawable.ic_redesign_close), contentDescription = null)
                    }
                } else {
                    // Otherwise the caller's icon is shown, or nothing when it is null, as from
                    // the settings wrapper.
                    trailingIcon?.invoke()
                }
            },
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = colors.textAndIcons.primary,
                unfocusedTextColor = colors.textAndIcons.primary,
                focusedBorderColor = colors.textAndIcons.primary,
                unfocusedBorderColor = colors.surface.opacityLight20,
                focusedLabelColor = colors.textAndIcons.secondary,
                unfocusedLabelColor = colors.textAndIcons.tertiary,
                errorBorderColor = colors.additional.red,
                errorLabelColor = colors.additional.red,
                cursorColor = colors.textAndIcons.primary,
            ),
        )
        // The message line needs both the flag and non-empty text. With isError true and errorText
        // "", the border and label turn red but no line appears.
        if (isError && !errorText.isNullOrEmpty()) {
            // The message is drawn in red, indented 16dp from the start and 4dp below the field.
            TextReserveR1B12Regular(
                text = errorText,
                color = colors.additional.red,
                modifier = Modifier.padding(start = appDimens.value16dp, top = appDimens.value4dp),
            )
        }
    }
}

/** The login screen's field; the label is a string resource, translated by the app. */
@Composable
fun MobileLoginTextInputComponent(
    textValue: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    @StringRes label: Int,
    onClearClick: () -> Unit,
    onKeyboardAction: KeyboardActions,
    trailingIcon: @Composable () -> Unit,
    focusRequester: FocusRequester,
    keyboardType: KeyboardType,
    imeAction: ImeAction,
    isError: Boolean,
    errorText: String?,
    modifier: Modifier = Modifier,
    isPassword: Boolean = false,
    isEnabled: Boolean = true,
) = MobileOutlinedInput(
    value = textValue,
    onValueChange = onValueChange,
    label = LocalAppLocalizator.current.translateStringRes(label),
    onClear = onClearClick,
    keyboardActions = onKeyboardAction,
    keyboardType = keyboardType,
    imeAction = imeAction,
    isError = isError,
    errorText = errorText,
    isPassword = isPassword,
    isEnabled = isEnabled,
    modifier = modifier,
    fieldModifier = Modifier.focusRequester(focusRequester),
    trailingIcon = trailingIcon,
)

/** A settings form field; its error flag and message are states the form's checks set. */
@Composable
fun MobileTextInputComponent(
    modifier: Modifier = Modifier,
    inputString: TextFieldValue,
    @StringRes inputHint: Int,
    onInputChanged: (TextFieldValue) -> Unit,
    textInputErrorMessageText: State<String?>,
    hasErrorMessage: State<Boolean>,
    imeAction: ImeAction = ImeAction.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    onClearTxtField: () -> Unit,
    passwordInput: Boolean = false,
) = MobileOutlinedInput(
    value = inputString,
    onValueChange = onInputChanged,
    label = LocalAppLocalizator.current.translateStringRes(inputHint),
    onClear = onClearTxtField,
    keyboardActions = keyboardActions,
    keyboardType = KeyboardType.Text,
    imeAction = imeAction,
    isError = hasErrorMessage.value,
    errorText = textInputErrorMessageText.value,
    isPassword = passwordInput,
    isEnabled = true,
    modifier = modifier,
)

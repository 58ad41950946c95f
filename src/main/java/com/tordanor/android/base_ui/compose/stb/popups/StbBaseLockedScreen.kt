/*
 * Draws the parental PIN dialog for a locked item and handles the remote's keys on it. Each typed
 * digit is added to a string held in composition state. At four digits that string is checked
 * against the item id: success hands the id to the caller, and failure sets a flag that shows a
 * message. The column asks for focus when the dialog composes, so key events reach its handler. A
 * second overload takes a composer and changed flags and runs the first inside them.
 */
package com.tordanor.android.base_ui.compose.stb.popups

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import coil.util._Contexts
import com.freeworldnora.android.R
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody2Regular
import com.tordanor.android.base_ui.compose.stb.StbTextTitle0_1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextTitle1Bold

/** The parental PIN has this many digits; the code is checked once they are all typed. */
private const val PIN_LENGTH = 4

/**
 * Locked (parental) content [id] named [itemName]: the subscriber types the PIN on the remote's
 * digits. The right PIN unlocks the item and runs [onGoToWatch] with its id; a wrong one says so and the next
 * digit starts over. Back deletes the last digit, or closes the dialog ([onDismiss]) when none is
 * typed.
 */
@Composable
fun StbBaseLockedScreen(id: Int, itemName: String, onDismiss: () -> Unit, onGoToWatch: (Int) -> Unit) {
    // Keyed on id, so a different locked item starts with no digits typed. The string never holds
    // more than PIN_LENGTH characters.
    val pin = remember(id) { mutableStateOf("") }
    // True only after a full PIN failed the check. The next digit press or Back release clears it.
    val isWrong = remember(id) { mutableStateOf(false) }
    // Not keyed on id, so the same requester serves whichever item is shown.
    val requester = remember { FocusRequester() }
    // The dialog's own dismiss request closes through onDismiss too, the same as Back with nothing
    // typed.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .background(appColors.surface.dark, RoundedCornerShape(appDimens.value12dp))
                .padding(appDimens.value40dp)
                .focusRequester(requester)
                .onKeyEvent { event ->
                    when {
                        // Any key this check accepts counts as a digit and is consumed on both
                        // press and release. Only the press changes the PIN.
                        _Contexts.isValidKeyForNumberKeyboardCompose(event.key) -> {
                            if (event.type == KeyEventType.KeyDown) {
                                // A full PIN left over from a wrong try is dropped before the new
                                // digit: "1234" was wrong, then 5 gives "5". Otherwise the key's
                                // number is appended: "12" then 3 gives "123".
                                val typed = (if (pin.value.length >= PIN_LENGTH) "" else pin.value) +
                                    event.nativeKeyEvent.number
                                isWrong.value = false
                                pin.value = typed
                                // The check runs only when the fourth digit lands; shorter strings
                                // are just stored.
                                if (typed.length == PIN_LENGTH) {
                                    if (PinCodeLockedUtils.isLockedFeatureEnableWithThisPid(typed, id)) {
                                        // On success the PIN stays full and nothing here closes
                                        // the dialog; what follows is up to onGoToWatch.
                                        onGoToWatch(id)
                                    } else {
                                        isWrong.value = true
                                    }
                                }
                            }
                            true
                        }
                        // Back and Backspace act on release, but their press is consumed too, so
                        // neither event goes on to other handlers.
                        event.key == Key.Back || event.key == Key.Backspace -> {
                            if (event.type == KeyEventType.KeyUp) {
                                // With no digits typed this closes the dialog; otherwise it
                                // removes the last one, so "123" becomes "12".
                                if (pin.value.isEmpty()) onDismiss() else pin.value = pin.value.dropLast(1)
                                isWrong.value = false
                            }
                            true
                        }
                        else -> false
                    }
                }
                .focusable(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            StbTextTitle1Bold(text = itemName, color = appColors.textAndIcons.primary, textAlign = TextAlign.Center, maxLines = 2)
            Spacer(Modifier.height(appDimens.value24dp))
            StbTextBody2Regular(
                text = LocalAppLocalizator.current.translateStringRes(R.string.stb_locked_enter_pin),
                color = appColors.textAndIcons.secondary,
            )
            Spacer(Modifier.height(appDimens.value24dp))
            // One mark per PIN position, filled for each typed digit: with "12" typed this shows
            // "● ● ○ ○".
            StbTextTitle0_1Bold(
                text = (0 until PIN_LENGTH).joinToString(" ") { if (it < pin.value.length) "●" else "○" },
                color = appColors.textAndIcons.primary,
            )
            // The wrong-PIN message appears only after a failed four-digit check and stays until
            // the next digit or Back.
            if (isWrong.value) {
                Spacer(Modifier.height(appDimens.value16dp))
                StbTextBody2Regular(
                    text = LocalAppLocalizator.current.translateStringRes(R.string.stb_locked_wrong_pin),
                    color = appColors.textAndIcons.secondary,
                )
            }
        }
        // In the dialog's own composition, so the digits' node is in place when it takes the focus.
        LaunchedEffect(Unit) { requester.requestFocus() }
    }
}

/** The same dialog called in compiled form: (id, changed flags, composer, name, dismiss, go to watch). */
fun StbBaseLockedScreen(
    id: Int,
    changed: Int,
    composer: Composer,
    itemName: String,
    onDismiss: () -> Unit,
    onGoToWatch: (Int) -> Unit,
) {
    // Runs the composable overload with the composer and changed flags the caller passes in, so
    // the dialog joins that caller's composition.
    val content: @Composable () -> Unit = { StbBaseLockedScreen(id, itemName, onDismiss, onGoToWatch) }
    @Suppress("UNCHECKED_CAST")
    (content as Function2<Composer, Int, Unit>).invoke(composer, changed)
}

/*
 * Runs one of four behaviours picked by classId, using seven untyped slots whose meaning depends
 * on that behaviour and which are cast to concrete types only when used. Branch 0 hands playback
 * over to a chosen cast device. Branch 1 checks an entered value against a Pattern and its
 * confirmation, then sets a submit flag. Branch 2 deletes the last code character, recomputes a
 * flag and pushes the code to the keyboard controller. Any other id, which the secondary
 * constructor fixes at 3, handles a cast button press. A slot holding the wrong type for its
 * branch throws ClassCastException when invoked.
 */
package com.tordanor.media_ui.cast

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.PlayerItemNew
import com.tordanor.android.base_ui.compose.stb.KeyboardFieldType
import com.tordanor.android.base_ui.compose.stb.PopupDto
import com.tordanor.android.base_ui.compose.stb.StbKeyboardController
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerVisibilityController
import com.tordanor.media_ui.compose.mobile.controllers.VisibilityState
import java.util.regex.Pattern

// Shared action: classId selects which behaviour runs; the captured values are
// interpreted according to that behaviour.
@Suppress("UNCHECKED_CAST")
class ChromeCastDeviceAction(
        private val castViewModel: Any?,
        private val value: Any?,
        private val it: Any?,
        private val playerStateHandler: Any?,
        private val visibilityController: Any?,
        private val showChromeCastActivity: Any?,
        private val setShowDialog: Any?,
        private val classId: Int,
) : Function0<Unit> {

    /**
     * Maps its arguments onto the shared slots: deviceState goes to castViewModel,
     * showDeviceDialog to value, popupState to it, and castBlocked to setShowDialog.
     */
    constructor(
            visibilityController: MobilePlayerVisibilityController,
            playerStateHandler: MobilePlayerStateHandler,
            deviceState: MutableState<*>,
            showChromeCastActivity: Function0<*>,
            showDeviceDialog: MutableState<*>,
            popupState: MutableState<*>,
            castBlocked: State<*>,
    ) : this(
            deviceState,
            showDeviceDialog,
            popupState,
            playerStateHandler,
            visibilityController,
            showChromeCastActivity,
            castBlocked,
            3,
    )

    /**
     * Every classId calls invokeAction, which does the real dispatch, so this switch only decides
     * nothing.
     */
    override operator fun invoke() {
        when (classId) {
            0 -> invokeAction()
            1 -> invokeAction()
            2 -> invokeAction()
            else -> invokeAction()
        }
    }

    fun invokeAction() {
        when (classId) {
            0 -> {
                // Connect the selected device and hand playback over to it
                val castVm = castViewModel as CastViewModel
                // A null item is allowed here but stops the branch at the urlToPlay step below.
                val playerItem = value as PlayerItemNew?
                val item = it as Device
                val handler = playerStateHandler as MobilePlayerStateHandler
                castVm.playerItem = playerItem
                // Copies the DRM license URI of the item the local player is on; it is null when
                // there is no current item or no DRM configuration.
                castVm.licenseUrl = handler.player.exo2PlayerFlow.value?.currentMediaItem?.localConfiguration?.drmConfiguration?.licenseUri
                castVm.playerStateHandler = handler
                // Without a playback URL nothing is sent to the cast device.
                castVm.urlToPlay = playerItem?.mediaUrl?.playbackUrl ?: return
                // The early return above leaves playerItem, licenseUrl and the handler already set
                // on the view model, but not the device or state.
                castVm.currentDevice = item
                // The state becomes CONNECTING before the route is selected, and device search
                // stops; only ChromeCastDevice items select a MediaRouter route, other Device
                // types change only the state.
                castVm.deviceState = CastDeviceState.CONNECTING
                castVm.stopSearch()
                if (item is ChromeCastDevice) {
                    castVm.mediaRouter.selectRoute(item.route)
                }
                (visibilityController as MobilePlayerVisibilityController).updateState(VisibilityState.ChromecastBlockView())
                (showChromeCastActivity as Function0<*>).invoke()
                // Local playback stops only after the cast activity has been launched, and the
                // device dialog is closed last.
                handler.doMediaAction(MediaAction.Stop)
                (setShowDialog as Function1<Any?, *>).invoke(false)
            }
            1 -> {
                // Validate the entered value and its confirmation
                val formatError = it as MutableState<Boolean>
                val input = value as MutableState<String>
                // An empty input never counts as a format error, so the error only appears once
                // typing starts.
                formatError.value = input.value.length > 0 &&
                        !(castViewModel as Pattern).matcher(input.value).matches()
                val mismatchError = visibilityController as MutableState<Boolean>
                val confirmation = playerStateHandler as MutableState<String>
                // For example, input "abcd" and confirmation "abc" give a mismatch, while an empty
                // confirmation gives none yet.
                mismatchError.value = confirmation.value.length > 0 && confirmation.value != input.value
                (setShowDialog as MutableState<Boolean>).value = !formatError.value &&
                        !mismatchError.value &&
                        input.value.length > 0 &&
                        confirmation.value.length > 0 &&
                        !(showChromeCastActivity as MutableState<Boolean>).value
            }
            2 -> {
                // Remove the last entered character of the code
                val code = it as MutableState<String>
                // On an empty code, dropLast(1) returns an empty string, so a repeated delete is
                // harmless.
                code.value = code.value.dropLast(1)
                (setShowDialog as MutableState<Boolean>).value =
                        !(playerStateHandler as MutableState<Boolean>).value &&
                        code.value.length > 0 &&
                        !(visibilityController as MutableState<Boolean>).value &&
                        !(showChromeCastActivity as MutableState<Boolean>).value
                (castViewModel as StbKeyboardController)
                        .updateFieldData(code.value, value as KeyboardFieldType.VerificationCode)
            }
            else -> {
                (visibilityController as MobilePlayerVisibilityController).restartTimer()
                // The timer restarts on every press. A package without cast permission gets a
                // casting_not_allowed popup and nothing else.
                if (!(playerStateHandler as MobilePlayerStateHandler).isCastEnabledByPackage) {
                    (it as MutableState<Any?>).value = PopupDto(
                            null, null, false, -1, null,
                            R.string.casting_not_allowed, "", null, null,
                    )
                } else if (!((setShowDialog as State<Boolean>).value)) {
                    // This step is reached only when castBlocked is false. A CONNECTED device
                    // reopens the cast activity, and any other state opens the device picker by
                    // setting its flag to true.
                    if ((castViewModel as MutableState<*>).value == CastDeviceState.CONNECTED) {
                        (showChromeCastActivity as Function0<*>).invoke()
                    } else {
                        (value as MutableState<Boolean>).value = true
                    }
                }
            }
        }
    }
}

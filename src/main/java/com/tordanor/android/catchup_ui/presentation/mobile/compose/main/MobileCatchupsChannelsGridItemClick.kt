/*
 * Builds the click handler for a catchup grid card. Tapping a card that is not the current
 * selection first sends a SelectCatchupAction through onAction. If the content is neither free nor
 * purchased, guest mode opens a dialog through the dialog controller. Outside guest mode, it sends
 * the selection again or a payment check. A channel whose content is available but PIN-locked
 * instead passes a LockedDialogDto to updateDialogDtoFunc.
 */
package com.tordanor.android.catchup_ui.presentation.mobile.compose.main

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.base_ui.compose.mobile.CrutchDialogController
import com.tordanor.android.base_ui.compose.mobile.CrutchDialogWorkaroundContentEntity
import com.tordanor.android.base_ui.compose.stb.popups.LockedDialogDto
import com.tordanor.android.ui_mobile.compose.CrutchDialogComponent
import kotlin.reflect.KFunction1

internal fun mobileCatchupsChannelsGridItemClick(
    dialogCrutchHelper: CrutchDialogController,
    onAction: KFunction1<Action, Unit>,
    updateDialogDtoFunc: (dialogDto: LockedDialogDto) -> Unit,
    resultSelectedId: MutableState<Int?>,
): (catchup: Catchup) -> Unit = { catchup ->
    val catchupAction = CatchupAction.SelectCatchupAction(catchup, null, null)
    val action = {
        onAction.invoke(catchupAction)
    }
    if (resultSelectedId.value == null || resultSelectedId.value != catchup.id) {
        // Example: with selected id 7, tapping catchup 9 selects it here, while tapping 7 again
        // skips this.
        action.invoke()
    }

    if (!isContentAvailable(catchup.catchupChannel.free, catchup.catchupChannel.purchaseInfo)) {
        // Guests get a dialog instead of the payment check
        if (AppConfigProvider.config.isGuestMode) {
            dialogCrutchHelper.updateCrutchDialogItem(
                CrutchDialogWorkaroundContentEntity(
                    {
                        CrutchDialogComponent(catchup, dialogCrutchHelper, onAction)
                    },
                    {
                        // Dismissing the guest dialog clears the controller's item.
                        dialogCrutchHelper.updateCrutchDialogItem(null)
                    },
                    false
                )
            )
        } else {
            if (resultSelectedId.value == null || resultSelectedId.value != catchup.id) {
                action.invoke()
            } else {
                // Reached only when the tapped catchup is already selected. The selection action
                // is passed as afterSuccessAction of the payment check.
                val checkStateAction = CommonAction.CheckPaymentStateAction(
                    afterSuccessAction = action,
                    catchup = catchup
                )
                onAction(checkStateAction)
            }
        }
    } else if (catchup.catchupChannel.locked && !PinCodeLockedUtils.isLockedChannelEnable(
            catchup.catchupChannel.id
        )
    ) {
        // Reached only when the content is available, the channel is locked, and PIN unlocking is
        // not enabled for this channel id.
        val dialogDto = LockedDialogDto(catchup.catchupChannel)
        updateDialogDtoFunc(dialogDto)
    }
}

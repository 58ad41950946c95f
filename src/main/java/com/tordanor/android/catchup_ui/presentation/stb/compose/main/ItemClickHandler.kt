/*
 * Decides what a click on a catchup card does: dispatch the select action, or, when the card is
 * already selected, show a locked, ACL-blocked or paid-guest dialog. It implements the function
 * type (Catchup) -> Unit, so an instance can be passed wherever a catchup click callback is
 * expected.
 */
package com.tordanor.android.catchup_ui.presentation.stb.compose.main

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.base_ui.compose.stb.PopupDto
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.base_ui.compose.stb.popups.LockedDialogDto
import kotlin.reflect.KFunction1

/**
 * resultSelectedId is only read here. It holds the id of the selected catchup, or null when
 * nothing is selected.
 */
private class ItemClickHandler(
    private val updateDialogDtoFunc: (LockedDialogDto?) -> Unit,
    private val dialogManager: DialogManager,
    private val showPaidGuestDialog: (Catchup) -> Unit,
    private val onAction: KFunction1<CatchupAction, Unit>,
    private val resultSelectedId: MutableState<Int?>,
) : (Catchup) -> Unit {

    override fun invoke(item: Catchup) {
        // The action is built up front, but only branches that call successAction dispatch it. The
        // dialog branches never send it.
        val action = CatchupAction.SelectCatchupAction(item, null, null)
        val successAction: () -> Unit = { onAction(action) }
        // A click on an unselected catchup selects it; a repeated click checks the channel restrictions
        if (resultSelectedId.value == null || resultSelectedId.value != item.id) {
            successAction()
        } else {
            // The lock check runs first. A locked channel without an active PIN unlock for its id
            // opens the locked dialog, even if the channel is also ACL-blocked or paid.
            if (item.catchupChannel.locked && !PinCodeLockedUtils.isLockedChannelEnable(item.catchupChannel.id)) {
                val lockedDialogDto = LockedDialogDto(item.catchupChannel)
                updateDialogDtoFunc(lockedDialogDto)
            } else if (item.catchupChannel.isBlockedByAcl) {
                // A null channel name becomes an empty dialog title.
                val dialogDto = PopupDto(item.catchupChannel.name ?: "", isBlockedByAcl = true, channelId = item.catchupChannel.id)
                dialogManager.updateDialogDto(dialogDto)
            } else if (!isContentAvailable(item.catchupChannel.free, item.catchupChannel.purchaseInfo)) {
                // In guest mode, unavailable paid content opens the guest dialog instead of
                // selecting.
                if (AppConfigProvider.config.isGuestMode) {
                    showPaidGuestDialog(item)
                } else if (resultSelectedId.value == null || resultSelectedId.value != item.id) {
                    successAction()
                }
            } else {
                // An available channel with no lock or ACL block dispatches the select action.
                successAction()
            }
        }
    }
}

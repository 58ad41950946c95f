/*
 * Chooses which content popup to show from the dialog manager's current dto. The dto is read
 * through a remembered derived state, so any change to it recomposes this body. Every dialog
 * closes by passing null to the shared updateDialogDto lambda. A LaunchedEffect keyed on Unit
 * starts LinkTokenLoader once each time the body enters composition and cancels it when the body
 * leaves. The loader fills linkToken and can replace or clear the dto.
 */
package com.tordanor.android.base_ui.compose.stb.popups

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.LaunchedEffect
import com.tordanor.android.base_ui.compose.LocalUiUpdater
import com.tordanor.android.base_ui.compose.mobile.components.popups.LockedVodDialogDto
import com.tordanor.android.base_ui.compose.stb.PopupDto
import com.tordanor.android.base_ui.compose.stb.StbGuestPaidPopupDto

internal val StbContentDialogsBody: @Composable BoxScope.() -> Unit = {
    val manager = LocalDialogManager.current

    val popupData = remember { derivedStateOf { manager.dialogDto.value } }
    val updateDialogDto = remember<(PopupDto?) -> Unit> {
        { dto: PopupDto? -> manager.updateDialogDto(dto) }
    }

    val linkToken = remember { mutableStateOf<String?>(null) }
    val updater = LocalUiUpdater.current

    LaunchedEffect(Unit) {
        // linkToken starts as null, so the payment dialog gets a null token until the loader
        // stores one.
        LinkTokenLoader(updater, linkToken, manager, updateDialogDto, popupData)
    }

    popupData.value?.let {
        // Branches are checked in order: blocked, then partner access, guest paid, locked item,
        // and finally the payment dialog. A blocked dto never reaches the others.
        if (it.isBlocked) {
            StbBlockedContentMessagePopup(
                backAction = updateDialogDto,
                popupData = it,
            )
        } else {
            if (it.partnerProductAccess != null) {
                StbPartnerProductDialog(
                    dismissAction = updateDialogDto,
                    partnerProductAccess = it.partnerProductAccess,
                )
            } else if (it is StbGuestPaidPopupDto) {
                StbPaidGuestScreen(
                    dismissAction = updateDialogDto,
                    guestAction = it.clickAction,
                    title = it.name,
                )
            } else if (it is LockedVodDialogDto) {
                val item = it.item
                // Keyed on the dto, so a new locked item gets a click action bound to that item.
                val onClick = remember(it) { DialogDtoClickAction(updateDialogDto, it) }
                val onDismiss = remember { { updateDialogDto(null) } }
                StbBaseLockedScreen(id = item.id, itemName = item.name ?: "", onDismiss = onDismiss, onGoToWatch = onClick)
            } else {
                StbPaymentMessageDialogTypeDialog(
                    backAction = updateDialogDto,
                    mediaTypebDto = it,
                    devicePaymentToken = linkToken.value,
                )
            }
        }
    }
}

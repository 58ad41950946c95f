package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.freeworldnora.android.R
import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_ui.compose.LocalUiUpdater
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.common.provideDefaultBg
import com.tordanor.android.base_ui.compose.mobile.components.popups.LockedVodDialogDto
import com.tordanor.android.base_ui.compose.stb.StbGuestPaidPopupDto
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.base_ui.compose.stb.popups.UpdateEventCollector
import com.tordanor.android.tv_core.ChannelGate
import com.tordanor.android.tv_ui.presentation.mobile.compose.MobileChannelRefusal

/** A full-screen column on the default background, scrolling when its content is taller. */
@Composable
fun MobileScreenColumnLayout(content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .provideDefaultBg()
            .verticalScroll(rememberScrollState()),
        content = content,
    )
}

/**
 * The message of a screen with nothing to show. With [isShowLogo] the top bar with the logo stays
 * over it, so the message starts below that bar; the main screen has its own wording.
 */
@Composable
fun MobileNoContentDefault(isShowLogo: Boolean = false, isForMainScreen: Boolean = false) {
    val localizator = LocalAppLocalizator.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = if (isShowLogo) appDimens.value56dp else 0.dp)
            .padding(horizontal = appDimens.value24dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        TextTitle1B16Bold(
            text = localizator.translateStringRes(if (isForMainScreen) R.string.uim_no_content_main else R.string.uim_no_content),
            color = appColors.textAndIcons.secondary,
            textAlign = TextAlign.Center,
        )
    }
}

/** Loading placeholder of a screen of horizontal rows: a header bar and a row of cards each. */
@Composable
fun MobileDetailsHorizontalTypeSkeleton() {
    val surface = appColors.surface.dark2
    val shape = RoundedCornerShape(appDimens.value8dp)
    // Two and a bit cards show per row, as in the rows themselves
    val cardWidth = (LocalConfiguration.current.screenWidthDp * 0.4468f).dp
    Column(
        modifier = Modifier.fillMaxSize().padding(top = appDimens.value16dp),
        verticalArrangement = Arrangement.spacedBy(appDimens.value24dp),
    ) {
        repeat(4) {
            Column(verticalArrangement = Arrangement.spacedBy(appDimens.value12dp)) {
                Box(
                    Modifier
                        .padding(start = appDimens.value16dp)
                        .width(appDimens.value140dp)
                        .height(appDimens.value20dp)
                        .clip(shape)
                        .background(surface),
                )
                Row(
                    modifier = Modifier.fillMaxWidth().padding(start = appDimens.value16dp),
                    horizontalArrangement = Arrangement.spacedBy(appDimens.value8dp),
                ) {
                    repeat(3) {
                        Box(Modifier.width(cardWidth).aspectRatio(16f / 9f).clip(shape).background(surface))
                    }
                }
            }
        }
        Spacer(Modifier.height(appDimens.value16dp))
    }
}

/**
 * The dialog for content that can't be played as asked, from the dialog manager's current
 * request: blocked, paid (the guest action), or locked (its action runs once the PIN is typed).
 * Closing clears the request. As on the stb, the screen's item updates feed it: a how-to-watch
 * result opens the item's offer, an update of the item shown closes it.
 */
@Composable
fun MobileUnAvailableContentPopupDialog() {
    val manager = LocalDialogManager.current
    val updater = LocalUiUpdater.current
    LaunchedEffect(updater) { updater.updatedItemFlow.collect { UpdateEventCollector(it, manager, manager::updateDialogDto, manager.dialogDto) } }
    val dto = manager.dialogDto.value ?: return
    val localizator = LocalAppLocalizator.current
    val dismiss = { manager.updateDialogDto(null) }
    // Locked: its action runs once the subscriber's PIN is typed.
    if (dto is LockedVodDialogDto) {
        return MobileChannelRefusal(dto.id, dto.name.orEmpty(), ChannelGate.PIN, dismiss) { pin ->
            if (PinCodeLockedUtils.isLockedFeatureEnableWithThisPid(pin, dto.id)) { dismiss(); dto.postAction() }
        }
    }
    val confirm: () -> Unit = when (dto) {
        is StbGuestPaidPopupDto -> { { dismiss(); dto.clickAction() } }
        else -> dismiss
    }
    val text = dto.text ?: localizator.translateStringRes(
        when {
            dto.isBlocked -> R.string.uim_content_blocked
            dto.partnerProductAccess?.purchaseInfo != null -> R.string.payment_state_purchased
            dto.priceSettings != null || dto.partnerProductAccess != null || dto is StbGuestPaidPopupDto -> R.string.uim_content_paid
            else -> R.string.uim_content_unavailable
        }
    )
    // A paid item's prices follow its message, as on the stb.
    val prices = if (dto.isBlocked || dto.partnerProductAccess?.purchaseInfo != null) emptyList() else dto.priceLines
    val message = (listOf(text) + prices).joinToString("\n")
    val title = dto.titleRes?.let { localizator.translateStringRes(it) } ?: dto.name.orEmpty()
    val hasAction = dto is StbGuestPaidPopupDto
    AlertDialog(
        onDismissRequest = dismiss,
        containerColor = appColors.surface.dark1,
        title = if (title.isEmpty()) null else { { TextTitle1B16Bold(text = title) } },
        text = { TextBodyB1Size14(text = message, color = appColors.textAndIcons.secondary) },
        confirmButton = {
            TextButton(onClick = confirm) {
                TextLabel1S14(text = localizator.translateStringRes(dto.buttonRes ?: R.string.ok))
            }
        },
        dismissButton = if (!hasAction) null else {
            { TextButton(onClick = dismiss) { TextLabel1S14(text = localizator.translateStringRes(R.string.uim_cancel)) } }
        },
    )
}

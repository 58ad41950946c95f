package com.tordanor.android.base_ui.compose.stb.popups

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.content_set.PaymentMethod
import com.tordanor.android.base_core.domain.content_set.PriceSettings
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.mobile.components.popups.PartnersProductDialogDto
import com.tordanor.android.base_ui.compose.stb.CustomGradientButton
import com.tordanor.android.base_ui.compose.stb.PopupDto
import com.tordanor.android.base_ui.compose.stb.StbTextBody2Regular
import com.tordanor.android.base_ui.compose.stb.StbTextTitle1Bold
import com.tordanor.android.base_ui.payments.formRentTimeString

/**
 * The stb layer of content dialogs over the screens: what the dialog manager holds (blocked,
 * partner product, paid for a guest, locked, paid) and, from the screen's update bus, the
 * how-to-watch answers that open them.
 */
@Composable
fun StbUnAvailableContentDialogs() {
    Box(Modifier.fillMaxSize()) {
        // The dialogs' body itself: it is a composable lambda already, so it is called directly rather
        // than through the singleton that wraps it once more.
        StbContentDialogsBody()
    }
}

/** How an item is sold: by its first price setting's method; null when it has none. */
internal fun List<PriceSettings>?.getPaymentMethod(): PaymentMethod? = this?.firstOrNull()?.paymentMethod

/** An episode or season is sold by its own prices. */
internal fun guessWhereTvShowPriceSettings(item: Any): List<PriceSettings>? = when (item) {
    is TvShowEpisode -> item.priceSettings
    is TvShowSeason -> item.priceSettings
    else -> null
}

/** What an episode or season is bought as: the content set of per-set prices, else the item itself. */
internal fun extractExternalIdForTvShowCases(item: Any, priceSettings: List<PriceSettings>?): String? =
    if (priceSettings.getPaymentMethod() == PaymentMethod.PER_SET) {
        priceSettings?.firstOrNull()?.contentSet?.externalId
    } else {
        when (item) {
            is TvShowEpisode -> item.externalId
            is TvShowSeason -> item.externalId
            else -> null
        }
    }

/** A content dialog of the stb: a title, a message and its buttons (label, action), the first focused. */
@Composable
private fun StbContentDialog(title: String, message: String, onDismiss: () -> Unit, buttons: List<Pair<Int, () -> Unit>>) {
    val localizator = LocalAppLocalizator.current
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .background(appColors.surface.dark, RoundedCornerShape(appDimens.value12dp))
                .padding(appDimens.value40dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            if (title.isNotEmpty()) {
                StbTextTitle1Bold(text = title, color = appColors.textAndIcons.primary, textAlign = TextAlign.Center, maxLines = 2)
                Spacer(Modifier.height(appDimens.value16dp))
            }
            StbTextBody2Regular(text = message, color = appColors.textAndIcons.secondary, textAlign = TextAlign.Center)
            Spacer(Modifier.height(appDimens.value24dp))
            Row(horizontalArrangement = Arrangement.spacedBy(appDimens.value16dp)) {
                buttons.forEachIndexed { index, (label, action) ->
                    CustomGradientButton(label = localizator.translateStringRes(label), onClick = action, requestFocus = index == 0)
                }
            }
        }
    }
}

/** Content the access list blocks here: said so; OK closes. */
@Composable
fun StbBlockedContentMessagePopup(backAction: (PopupDto?) -> Unit, popupData: PopupDto) {
    val close = { backAction(null) }
    StbContentDialog(popupData.name.orEmpty(), LocalAppLocalizator.current.translateStringRes(R.string.uim_content_blocked), close, listOf(R.string.ok to close))
}

/** A partner product: bought, its state (and the end of its rent); not bought, that it is sold. */
@Composable
fun StbPartnerProductDialog(dismissAction: (PopupDto?) -> Unit, partnerProductAccess: PartnersProductDialogDto.Access) {
    val close = { dismissAction(null) }
    val localizator = LocalAppLocalizator.current
    val purchase = partnerProductAccess.purchaseInfo
    val message = if (purchase != null) {
        listOfNotNull(
            localizator.translateStringRes(R.string.payment_state_purchased),
            purchase.rentedUntil?.let { formRentTimeString(LocalContext.current, it) },
        ).joinToString("\n")
    } else {
        localizator.translateStringRes(R.string.uim_content_paid)
    }
    StbContentDialog("", message, close, listOf(R.string.ok to close))
}

/** Paid content offered to a guest: signing in ([guestAction]) is the way to it. */
@Composable
fun StbPaidGuestScreen(dismissAction: (PopupDto?) -> Unit, guestAction: () -> Unit, title: String?) {
    val close = { dismissAction(null) }
    StbContentDialog(
        title.orEmpty(),
        LocalAppLocalizator.current.translateStringRes(R.string.sign_in_to_watch),
        close,
        listOf(R.string.sign_in to { close(); guestAction() }, R.string.uim_cancel to close),
    )
}

/** Paid content of a subscriber: that it is sold, and how ([mediaTypebDto]'s prices). */
@Suppress("UNUSED_PARAMETER")
@Composable
fun StbPaymentMessageDialogTypeDialog(backAction: (PopupDto?) -> Unit, mediaTypebDto: PopupDto, devicePaymentToken: String?) {
    val close = { backAction(null) }
    val prices = mediaTypebDto.priceLines.joinToString("\n")
    val message = listOf(mediaTypebDto.text ?: LocalAppLocalizator.current.translateStringRes(R.string.uim_content_paid), prices)
        .filter { it.isNotEmpty() }.joinToString("\n")
    StbContentDialog(mediaTypebDto.name.orEmpty(), message, close, listOf(R.string.ok to close))
}

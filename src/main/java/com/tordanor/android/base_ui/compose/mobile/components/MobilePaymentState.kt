/*
 * A card badge and two Composer-taking functions. The badge maps the free flag and the purchase
 * type to a string resource, translates it, and draws it on an accent pill. The Composer-taking
 * badge runs the composable through runComposable. The Composer-taking MobileCardProgressIndicator
 * replaces a null modifier with the empty Modifier before calling the composable.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.content_set.PurchaseType
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.common.runComposable

/**
 * The badge in a card's corner telling how the user holds the item: free, bought, rented or by
 * subscription. Items the user does not hold and that are not free get none.
 */
@Composable
fun MobilePaymentState(modifier: Modifier = Modifier, purchaseInfo: PurchaseInfo?, isFree: Boolean = false) {
    // Order matters: isFree is checked first, so a free item gets its badge even with null
    // purchaseInfo. Null info then returns with nothing composed.
    val label = when {
        isFree -> R.string.payment_state_free
        purchaseInfo == null -> return
        purchaseInfo.contentPurchaseType == PurchaseType.PURCHASED -> R.string.payment_state_purchased
        purchaseInfo.contentPurchaseType == PurchaseType.RENTED -> R.string.payment_state_rented
        else -> R.string.payment_state_subscription
    }
    // Only the end corners are rounded, so the badge's start edge stays square.
    TextReserveR1B12Regular(
        text = LocalAppLocalizator.current.translateStringRes(label),
        modifier = modifier
            .background(appColors.accent.tertiary.startColor, RoundedCornerShape(topEnd = appDimens.value4dp, bottomEnd = appDimens.value4dp))
            .padding(horizontal = appDimens.value8dp, vertical = appDimens.value2dp),
        color = appColors.textAndIcons.constantLight,
    )
}

/** The same badge in Composer-level form. */
fun MobilePaymentState(modifier: Modifier, purchaseInfo: PurchaseInfo?, isFree: Boolean, composer: Composer, changed: Int) =
    runComposable(composer) { MobilePaymentState(modifier, purchaseInfo, isFree) }

/** MobileCardProgressIndicator in Composer-level form. */
fun MobileCardProgressIndicator(
    length: String,
    position: Long?,
    modifier: Modifier?,
    leftText: String?,
    isWatched: Boolean,
    timeOnRight: Boolean,
    composer: Composer,
    changed: Int,
    defaultMask: Int,
) = runComposable(composer) {
    // A null modifier becomes Modifier; every other argument is passed through as given.
    MobileCardProgressIndicator(length, position, modifier ?: Modifier, leftText, isWatched, timeOnRight)
}

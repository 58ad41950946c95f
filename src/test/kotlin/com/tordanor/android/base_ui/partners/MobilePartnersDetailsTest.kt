/*
 * Checks on the phone that a partner product marked as purchased shows a "Go to app" button on its
 * details screen, and that clicking the button brings up a dialog reading "Purchased". The details
 * content and the unavailable-content popup are composed under one DialogManager provided through
 * LocalDialogManager, so both read the same manager.
 */
package com.tordanor.android.base_ui.partners

import androidx.compose.runtime.CompositionLocalProvider
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.content_set.PurchaseType
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_ui.compose.mobile.components.MobileUnAvailableContentPopupDialog
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.mainscreen_ui.presentation.mobile.compose.partner_product.MobilePartnersDetailsScreenContent
import com.tordanor.android.tv_core.setupConfig
import com.tordanor.android.tv_ui.ScreenHost
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Phone partner product details: a bought product's button tells that it is bought. */
@RunWith(RobolectricTestRunner::class)
class MobilePartnersDetailsTest {
    /**
     * Ignores every action; the screen only needs some callback to call.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onAction(action: Action) = Unit

    @Test
    fun aBoughtProductsButtonSaysItIsPurchased() {
        // Runs before composing, so the screen is drawn for a signed-in user and not a guest.
        setupConfig(guest = false)
        // PurchaseType.PURCHASED in purchaseInfo is what marks product 5 as bought.
        val item = PartnerProductItem(5, "Stream Plus", purchaseInfo = PurchaseInfo(PurchaseType.PURCHASED, null, 0, 0))
        val host = ScreenHost {
            CompositionLocalProvider(LocalDialogManager provides DialogManager()) {
                MobilePartnersDetailsScreenContent(::onAction, item)
                MobileUnAvailableContentPopupDialog()
            }
        }
        // Clicking by text needs the button to be in the semantics tree first, so the test waits
        // for it.
        host.waitFor("the button") { "Go to app" in host.texts() }
        host.click("Go to app")
        host.waitFor("the purchased dialog") { "Purchased" in host.texts() }
        host.close()
    }
}

package com.tordanor.android.base_ui.partners

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.content_set.PurchaseType
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_ui.compose.common.AppLocalizator
import com.tordanor.android.base_ui.compose.common.LocalAppLocalizator
import com.tordanor.android.base_ui.compose.mobile.components.MobileUnAvailableContentPopupDialog
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.mainscreen_ui.presentation.mobile.compose.partner_product.MobilePartnersDetailsScreenContent
import com.tordanor.android.tv_core.setupConfig
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Phone partner product details (job 12): a bought product's button tells that it is bought. */
@RunWith(RobolectricTestRunner::class)
class MobilePartnersDetailsTest {
    private fun root(v: View): ViewRootForTest? =
        v as? ViewRootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
    private fun texts(v: View) = root(v)?.semanticsOwner?.unmergedRootSemanticsNode?.all().orEmpty()
        .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString { t -> t.text } }

    @Suppress("UNUSED_PARAMETER")
    private fun onAction(action: Action) = Unit

    @Test
    fun aBoughtProductsButtonSaysItIsPurchased() {
        setupConfig(guest = false)
        val item = PartnerProductItem(5, "Stream Plus", purchaseInfo = PurchaseInfo(PurchaseType.PURCHASED, null, 0, 0))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            CompositionLocalProvider(LocalDialogManager provides DialogManager(), LocalAppLocalizator provides AppLocalizator(activity)) {
                MobilePartnersDetailsScreenContent(::onAction, item)
                MobileUnAvailableContentPopupDialog()
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        root(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode.all()
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null && it.all().any { n -> n.config.getOrNull(SemanticsProperties.Text)?.joinToString() == "Go to app" } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val dialog = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(dialog.toString(), "Purchased" in dialog)
    }
}

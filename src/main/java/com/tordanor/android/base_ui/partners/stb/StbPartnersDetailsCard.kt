/*
 * Draws one details page and keeps it in step with the pager's focus engine and the screen's
 * update bus. The page reports its product when it gains selection, and it holds the product's
 * purchase state locally so the buttons can be redrawn without a new item.
 */
package com.tordanor.android.base_ui.partners.stb

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_ui.common.helpers.GlideHelper
import com.tordanor.android.base_ui.compose.LocalUiUpdater
import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.appDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody2Regular
import com.tordanor.android.base_ui.compose.stb.StbTextTitle0_1Bold
import com.tordanor.android.base_ui.compose.stb.base_details_screen.StbFakeFocusEngine
import com.tordanor.android.base_ui.compose.stb.base_details_screen.alphaModifier
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponent
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto

/**
 * One page of the partner products' details pager: the product's cover over the whole screen, its
 * name and description, and the page's buttons ([content]). The page is dimmed while the engine
 * has another one selected; when it becomes the selected one, [onSelectCard] is told. A purchase
 * of the product (an update event) refreshes the buttons.
 */
@Composable
fun StbPartnersDetailsCard(
    item: PartnerProductItem,
    content: (@Composable (Any, Int) -> Unit)?,
    index: Int,
    fakeFocusEngine: StbFakeFocusEngine,
    onSelectCard: (Any) -> Unit,
) {
    // derivedStateOf notifies its readers only when the computed selection flips, so focus moving
    // between two other pages does not relaunch the effect below.
    val isSelected = remember { derivedStateOf(StbPartnersDetailsCardIsSelected(fakeFocusEngine, index)) }
    // Keyed on the selection flag, this runs on first composition and again on every flip between
    // selected and not selected.
    LaunchedEffect(isSelected.value) { StbPartnersDetailsCardSelectEffect(onSelectCard, item, isSelected)() }
    // Starts as the item's purchase info; the collector below is handed this state and replaces it
    // when the bus reports a change.
    val purchaseInfoState: MutableState<PurchaseInfo?> = remember { mutableStateOf(item.purchaseInfo) }
    val updater = LocalUiUpdater.current
    // Keyed on Unit, the collection lasts for the page's whole time in composition and is
    // cancelled when the page leaves it.
    LaunchedEffect(Unit) { StbPartnersDetailsCardUpdatesCollector(updater, item, purchaseInfoState).collect() }

    val configuration = LocalConfiguration.current
    Box(modifier = Modifier.fillMaxSize()) {
        // Computed once per page: the screen's size in dp, height first as the helper takes it,
        // asks the image server for a full-screen cover; with no cover the address stays null.
        val coverUrl = remember {
            item.coverImageUrl?.let {
                GlideHelper.formUrlByViewSize(configuration.screenHeightDp, configuration.screenWidthDp, it)
            }
        }
        ImageCoilComponent(modifier = Modifier.fillMaxSize(), dto = LogoUrlDto(logoUrl = coverUrl))
        // The engine-driven alpha applies to this text column only, not to the cover behind it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .alphaModifier(id = index, focusEngine = fakeFocusEngine)
                .padding(horizontal = appDimens.value100dp)
                .align(Alignment.CenterStart),
            verticalArrangement = Arrangement.Center,
        ) {
            StbTextTitle0_1Bold(text = item.name, color = appColors.textAndIcons.primary, maxLines = 2)
            // A missing or empty description drops both the text and its spacer, so the buttons
            // sit closer to the title.
            item.description?.takeIf { it.isNotEmpty() }?.let {
                Spacer(Modifier.height(appDimens.value24dp))
                StbTextBody2Regular(
                    text = it,
                    color = appColors.textAndIcons.secondary,
                    modifier = Modifier.fillMaxWidth(0.5f),
                    maxLines = 4,
                )
            }
            Spacer(Modifier.height(appDimens.value32dp))
            // Keyed on the purchase state, so a purchase redraws the buttons with the new state.
            androidx.compose.runtime.key(purchaseInfoState.value) {
                // A null content leaves the page without buttons; the buttons get the page index,
                // which they use as their row in the focus engine.
                content?.invoke(item, index)
            }
        }
    }
}

/*
 * Draws the body of a partner card. On each composition it first runs the supplied provider. It
 * then builds, or reuses, a sized logo URL for the item's cover image. Finally it emits a Box of
 * the card size that holds the cropped image and, when the item needs one, a payment-state label.
 * contentItem writes the layout node directly through the Composer, so its start and end calls
 * must stay paired and in the order shown.
 */
package com.tordanor.android.base_ui.partners.stb

import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.DpSize
import coil.util._Calls
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_core.domain.partners_product.isNeedProductLabel
import com.tordanor.android.base_ui.common.helpers.GlideHelper
import com.tordanor.android.base_ui.compose.LocalInternalKeyStateProvider
import com.tordanor.android.base_ui.compose.mobile.components.bottomCardOverlayNode
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import okio.Okio

class StbPartnersCardContent1(
    private val specialProvider: Function2<Composer, Int, Unit>,
    private val cardSize: DpSize,
    private val item: PartnerProductItem,
    private val resultHeight: Float,
    private val resultWidth: Float
) : Function2<Composer, Int, Unit> {

    override fun invoke(p1: Composer, p2: Int) {
        // Skip when nothing changed since the last composition
        if ((p2 and 0xb) == 2 && p1.skipping) {
            p1.skipToGroupEnd()
            return
        }
        // The provider runs first, with flags 0, so anything it emits comes before the remembered
        // URL group and the Box.
        specialProvider.invoke(p1, 0)

        // The URL is built on first composition and rebuilt whenever item, resultWidth or
        // resultHeight change.
        p1.startReplaceGroup(1533705593)
        // The non-short-circuit or makes all three changed() calls run every time, so each value
        // is recorded in its slot; with ||, a true first check would leave the other two
        // unrecorded.
        val invalid = p1.changed(item) or p1.changed(resultHeight) or p1.changed(resultWidth)
        var rememberedDto = p1.rememberedValue()
        if (invalid || rememberedDto === Composer.Empty) {
            rememberedDto = LogoUrlDto(
                logoUrl = item.coverImageUrl?.let {
                    GlideHelper.formUrlByViewSize(
                        viewHeight = resultHeight.toInt(),
                        viewWidth = resultWidth.toInt(),
                        url = it
                    )
                }
            )
            p1.updateRememberedValue(rememberedDto)
        }
        val dto = rememberedDto as LogoUrlDto
        p1.endReplaceGroup()

        contentItem(
            composer = p1,
            item = item,
            cardSize = cardSize,
            dto = dto,
        )
    }

    // Box of the card size with the cover image and the optional product label at its top start
    private fun contentItem(
        composer: Composer,
        item: PartnerProductItem,
        cardSize: DpSize,
        dto: LogoUrlDto,
    ) {
        val alignment = Alignment.TopStart
        val measurePolicy = maybeCachedBoxMeasurePolicy(alignment, false)
        val compositeKeyHash = composer.compoundKeyHash
        val localMap = composer.currentCompositionLocalMap
        val boxModifier = composer.materializeModifier(Modifier.size(cardSize))
        // invalidApplier throws when the composer's applier is not an Applier, before any node is
        // created.
        if (composer.applier !is Applier<*>) {
            invalidApplier()
        }
        composer.startReusableNode()
        // On first composition a new UI node is created; on recomposition the existing node is
        // reused, and the Updater below writes only the properties that changed.
        if (composer.inserting) {
            composer.createNode(ComposeUiNode.Constructor)
        } else {
            composer.useNode()
        }
        with(Updater<ComposeUiNode>(composer)) {
            set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            set(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
            set(boxModifier, ComposeUiNode.SetModifier)
        }

        val keyState = composer.consume(LocalInternalKeyStateProvider)
        // The key joins the item's string form with the key state value, ending in "null" when no
        // state is provided; a new value gives a new key, so the group's remembered loader starts
        // over.
        composer.startMovableGroup(1131664384, "$item${keyState?.intValue}")

        composer.startReplaceGroup(1131665942)
        var rememberedLoader = composer.rememberedValue()
        // The loader is stored once per movable group and kept across recompositions.
        if (rememberedLoader === Composer.Empty) {
            rememberedLoader = `ComposableSingletons$StbPartnersCardKt`.lambda_2
            composer.updateRememberedValue(rememberedLoader)
        }
        @Suppress("UNCHECKED_CAST")
        val loader = rememberedLoader as Function2<Composer, Int, Unit>
        composer.endReplaceGroup()

        // matchParentSize makes the image fill the Box without affecting its measured size, which
        // stays at cardSize.
        _Calls.ImageGlideComponentNoOptimizing(
            221616,
            8,
            composer,
            with(BoxScopeInstance) { Modifier.matchParentSize() }
                .bottomCardOverlayNode(_Calls.getAppColors(composer).background.constantDark),
            null,
            ContentScale.Crop,
            dto,
            loader,
            false
        )
        // The label sits at the top start, inset by value5dp at the start and value12dp at the
        // top.
        if (isNeedProductLabel(item)) {
            Okio.StbPartnersProductPaymentState(
                with(BoxScopeInstance) { Modifier.align(alignment) }
                    .padding(
                        start = _Calls.getAppDimens(composer).value5dp,
                        top = _Calls.getAppDimens(composer).value12dp
                    ),
                item,
                composer,
                0
            )
        }
        // Groups close in the reverse order of opening: the movable group first, then the node.
        composer.endMovableGroup()
        composer.endNode()
    }
}

/*
 * Composes the card for one position of the row, using the item at that index or a stub when the
 * slot is null. It remembers an interaction source, a rounded shape and a focus requester for each
 * slot. Items with a real id register an int counter in updatersMap, and the card sits in a group
 * keyed on the id and that counter, so bumping the counter rebuilds the card. Focus changes go to
 * the grid focus controller, clicks go to onClick, and the body comes from
 * StbBaseTvLazyRowCardContent variant 0.
 */
package com.tordanor.android.base_ui.compose.stb.horizontal_row

import androidx.camera.core.impl.`Config$_CC`
import androidx.camera.core.impl.`UseCaseConfig$_CC`
import androidx.collection.MutableScatterMap
import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.ScopeInvalidated
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusRestorerKt
import androidx.compose.ui.input.key.Key_androidKt
import androidx.compose.ui.unit.`Density$_CC`
import androidx.navigation.compose.`NavHostKt$NavHost$11`
import androidx.tv.material3.Border
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Glow
import coil.util._Calls
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_ui.compose.stb.CardHelperKt
import kotlinx.collections.immutable.PersistentList

/**
 * items and itemsList receive the same list from StbBaseTvLazyRowItemsBuilder. items is read for
 * the slot, and itemsList goes to the key event handler.
 */
@Suppress("UNCHECKED_CAST")
internal class StbBaseTvLazyRowItemContent(
    private val items: List<BaseIdEntity?>,
    private val stubItemGeneratorLambda: (Int) -> BaseIdEntity?,
    private val cardHeight: Float,
    private val cardWidth: Float,
    private val gridFocusController: StbGridFocusController,
    private val updatersMap: MutableScatterMap<Int, MutableIntState>,
    private val itemsList: PersistentList<BaseIdEntity?>,
    private val onClick: (BaseIdEntity?) -> Unit,
    private val selectedIndex: Int?,
    private val content: Function6<MutableInteractionSourceImpl, Function0<Boolean>, BaseIdEntity?, Int, Composer, Int, Unit>,
    private val isScrollingActive: () -> Boolean,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var flags = changed
        // When the caller has not settled these bits, they are filled in from whether scope and
        // index changed. For example, changed = 128 with an unchanged scope and index gives 128 or
        // 2 or 16 = 146, which matches the mask below and lets a skipping composer skip the card.
        if ((changed and 6) == 0) {
            flags = (if ((composer as ComposerImpl).changed(scope)) 4 else 2) or changed
        }
        if ((changed and 0x30) == 0) {
            flags = flags or (if ((composer as ComposerImpl).changed(index)) 32 else 16)
        }
        val impl = composer as ComposerImpl
        if ((flags and 0x93) == 146 && impl.skipping) {
            impl.skipToGroupEnd()
            return
        }
        // index stays below items.size because the builder takes the item count from this same
        // list.
        val item = items[index]
        val rememberedSource = `Density$_CC`.m(impl, 1149671343, -240010748)
        val source = (if (rememberedSource === ScopeInvalidated.Empty) `Config$_CC`.m_2(impl) else rememberedSource)
            as MutableInteractionSourceImpl
        impl.end(false)
        // The stub may itself be null, which leaves the card with a null id, no updater and a null
        // item passed to the click handler.
        val resultItem = item ?: stubItemGeneratorLambda(index)
        val value12dp = _Calls.getAppDimens(impl).value12dp
        impl.startReplaceGroup(-240003803)
        var rememberedShape = impl.rememberedValue()
        // The shape is built from the 12dp app dimension only the first time, and later
        // compositions reuse the stored shape.
        if (rememberedShape === ScopeInvalidated.Empty) {
            rememberedShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(value12dp)
            impl.updateRememberedValue(rememberedShape)
        }
        val shape = rememberedShape as RoundedCornerShape
        val rememberedRequester = `UseCaseConfig$_CC`.m(impl, false, -240000710)
        val requester = (if (rememberedRequester === ScopeInvalidated.Empty) `UseCaseConfig$_CC`.m(impl) else rememberedRequester)
            as FocusRequester
        impl.end(false)
        impl.startReplaceGroup(-239997735)
        val itemIdChanged = impl.changed(resultItem?.id)
        var rememberedUpdater = impl.rememberedValue()
        // Registration happens on the first composition of this slot and whenever the item id
        // changes. A null item or an item with id -1 stores null and is never registered.
        if (itemIdChanged || rememberedUpdater === ScopeInvalidated.Empty) {
            // Items with id -1 get no updater
            if (resultItem != null && resultItem.id != -1) {
                val newUpdater = Updater.mutableIntStateOf(0)
                rememberedUpdater = newUpdater
                // Any entry already under the same id is replaced, so with duplicate ids the map
                // keeps the counter of the slot that registered last.
                updatersMap[resultItem.id] = newUpdater
            } else {
                rememberedUpdater = null
            }
            impl.updateRememberedValue(rememberedUpdater)
        }
        val itemUpdater = rememberedUpdater as MutableIntState?
        impl.end(false)
        // For example, id 42 with counter 3 gives "423", and a null item gives "nullnull".
        // Incrementing the counter changes the key.
        val groupKey = "${resultItem?.id}${itemUpdater?.intValue}"
        // Keyed on the item id, so this effect runs when the item enters composition or its id
        // changes, and is disposed when the item leaves or its id changes.
        Updater.DisposableEffect(resultItem?.id, `StbBaseLazyRowKt$StbBaseTvLazyRow$5$1$1`(updatersMap, resultItem, 0), impl)
        // The card is recomposed from scratch when the item id or its update counter changes
        impl.startMovableGroup(-239978267, groupKey)
        // The remembered focus requester is attached first, followed by the fixed height and
        // width, with cardHeight and cardWidth used as dp values.
        val modifier = SizeKt.width_3ABfNKs(
            SizeKt.height_3ABfNKs(FocusRestorerKt.focusRequester(Modifier, requester), cardHeight),
            cardWidth
        )
        impl.startReplaceGroup(-239969847)
        val controller = gridFocusController
        val controllerChanged = impl.changed(controller)
        var focusListener = impl.rememberedValue()
        // The listener is rebuilt only when the controller instance changes, and it uses the
        // requester remembered for this slot.
        if (controllerChanged || focusListener === ScopeInvalidated.Empty) {
            focusListener = `NavHostKt$NavHost$11`(28, controller, requester)
            impl.updateRememberedValue(focusListener)
        }
        impl.end(false)
        val cardModifier = Key_androidKt.onKeyEvent(
            FocusRestorerKt.onFocusChanged(modifier, focusListener as Function1<Any?, Any?>),
            `StbBaseLazyRowKt$StbBaseTvLazyRow$5$1$3`(index, 0, itemsList)
        )
        val cardShape = CardDefaults.`shape$default`(shape, null, 6)
        // Only the container colour is set, from the app's dark surface colour. The remaining
        // colour slots are passed as 0L.
        val colors = CardDefaults.colors_5tl4gsc(
            _Calls.getAppColors(impl).surface.dark, 0L, 0L, 0L, 0L, 0L, impl, 0, 62
        )
        // The card has no border at rest and the shared default border when focused, both drawn
        // with the same remembered shape.
        val border = CardDefaults.border(
            Border.None,
            CardHelperKt.getDefaultFocusedCardBorder(shape, impl),
            null,
            impl,
            4
        )
        val glow = CardDefaults.`glow$default`(Glow.None, Glow.None, 4)
        // The click reports resultItem, so a stub is reported when the list slot was null.
        val onCardClick = `StbBaseLazyRowKt$StbBaseTvLazyRow$5$1$4`(onClick, resultItem, 0)
        val cardContent = StbBaseTvLazyRowCardContent(
            selectedIndex,
            index,
            gridFocusController,
            content,
            source,
            isScrollingActive,
            resultItem,
            requester,
            0
        )
        // The same interaction source goes to both the card and its content, so the content
        // receives the card's interactions.
        _Calls.Card(
            onCardClick,
            cardModifier,
            null,
            cardShape,
            colors,
            null,
            border,
            glow,
            source,
            ComposableLambdaKt.rememberComposableLambda(1063672467, cardContent, impl),
            impl,
            905969664,
            36
        )
        impl.end(false)
        impl.end(false)
    }
}

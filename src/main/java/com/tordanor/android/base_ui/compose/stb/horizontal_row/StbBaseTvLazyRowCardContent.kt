/*
 * Supplies the body of a row card as a composable lambda in one of two shapes, sharing one set of
 * fields whose meaning depends on the variant. With variant 0 or 1, it remembers a focus effect
 * built from the selected index, position, grid focus controller and focus requester, runs that
 * effect as a disposable effect, then calls the six-argument content. With variant 2, it registers
 * a scrolling listener with an item state controller and then calls an eight-argument item content
 * lambda.
 */
package com.tordanor.android.base_ui.compose.stb.horizontal_row

import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.ScopeInvalidated
import androidx.compose.runtime.Updater
import androidx.compose.ui.focus.FocusRequester
import coil.util._FileSystems
import com.tordanor.android.base_core.domain.BaseIdEntity

/**
 * Card content of the row items. Variants 0 and 1 show [content] with a focus effect,
 * variant 2 listens for scrolling and delegates to an item content lambda.
 */
@Suppress("UNCHECKED_CAST")
internal class StbBaseTvLazyRowCardContent private constructor(
    private val variant: Int,
    private val selectedIndex: Any?,
    private val index: Int,
    private val gridFocusController: Any?,
    private val content: Function<*>,
    private val source: MutableInteractionSourceImpl,
    private val isScrollingActive: Function0<*>,
    private val resultItem: BaseIdEntity?,
    private val requester: Any?,
) : Function3<ColumnScope, Composer, Int, Unit> {

    /**
     * Fields keep their own meaning here. StbBaseTvLazyRowItemContent builds its cards through
     * this constructor with variant 0.
     */
    constructor(
        selectedIndex: Int?,
        index: Int,
        gridFocusController: StbGridFocusController,
        content: Function6<*, *, *, *, *, *, *>,
        source: MutableInteractionSourceImpl,
        isScrollingActive: Function0<*>,
        resultItem: BaseIdEntity?,
        requester: FocusRequester,
        variant: Int,
    ) : this(variant, selectedIndex, index, gridFocusController, content, source, isScrollingActive, resultItem, requester)

    /**
     * Reuses the fields under other names: selectedIndex holds the item state controller,
     * gridFocusController the item content, content the first action and requester the second
     * action. invoke casts them back only when variant is 2.
     */
    constructor(
        isScrollingActive: Function0<*>,
        itemStateController: StbBaseHorizontalRowItemStateController,
        itemContent: Function8<*, *, *, *, *, *, *, *, *>,
        resultItem: BaseIdEntity?,
        firstAction: Function0<*>,
        index: Int,
        secondAction: Function0<*>,
        source: MutableInteractionSourceImpl,
    ) : this(2, itemStateController, index, itemContent, firstAction, source, isScrollingActive, resultItem, secondAction)

    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        // The body runs unless the change bits masked with 0x51 equal 16 while the composer is
        // skipping. For example, changed = 16 on a skipping composer jumps straight to the group
        // end.
        if ((changed and 0x51) != 16 || !(composer as ComposerImpl).skipping) {
            if (variant == 2) {
                _FileSystems.`_access$ScrollingListener`(
                    isScrollingActive,
                    selectedIndex as StbBaseHorizontalRowItemStateController,
                    composer,
                    6
                )
                (gridFocusController as Function8<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?>).invoke(
                    resultItem,
                    content as Function0<*>,
                    index,
                    requester as Function0<*>,
                    isScrollingActive,
                    source,
                    composer,
                    224304
                )
                return
            }
            val impl = composer as ComposerImpl
            impl.startReplaceGroup(if (variant == 0) -1107284282 else -1106926524)
            val selected = selectedIndex as Int?
            val controller = gridFocusController as StbGridFocusController
            // The focus effect is rebuilt only when the selection, the position or the controller
            // differs from the previous composition, or when nothing has been remembered yet.
            val invalid = impl.changed(selected) or impl.changed(index) or impl.changed(controller)
            val focusRequester = requester as FocusRequester
            var focusEffect = impl.rememberedValue()
            if (invalid || focusEffect === ScopeInvalidated.Empty) {
                focusEffect = `StbBaseLazyRowKt$StbBaseTvLazyRow$5$1$5$1$1`(selected, index, controller, focusRequester, variant)
                impl.updateRememberedValue(focusEffect)
            }
            impl.end(false)
            // Keyed on Unit, so the effect starts when this content enters composition and is
            // disposed when it leaves.
            Updater.DisposableEffect(Unit, focusEffect as Function1<Any?, Any?>, impl)
            (content as Function6<Any?, Any?, Any?, Any?, Any?, Any?, Any?>).invoke(
                source,
                isScrollingActive,
                resultItem,
                index,
                impl,
                54
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}

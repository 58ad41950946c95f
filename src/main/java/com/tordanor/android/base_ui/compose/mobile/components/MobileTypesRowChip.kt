/*
 * Item content lambda for a lazy list of source types. For each index it looks up the type,
 * remembers a click handler bound to that type, and renders a category item that is selected when
 * the type id matches selectedId. Groups are opened and closed in strict nesting order, which the
 * composer requires.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.common.getTypeHeader

import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda

import kotlinx.collections.immutable.PersistentList

class MobileTypesRowChip (
    private val selectedId: Int,
    private val items: PersistentList<SourceDataType>,
    private val onClick: (item: SourceDataType) -> Unit
) : Lambda<Unit>(4), Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override operator fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {

        // An index outside items makes this list lookup throw.
        val item = items[index]
        composer.startReplaceGroup(-446614059)
        // Keyed by the item so the remembered click handler follows it
        composer.startMovableGroup(-845690898, item)
        composer.startReplaceGroup(-845689968)
        // Composer.Empty marks a slot that was never written. The handler is therefore built only
        // on the first composition of each keyed item and read back from the slot afterwards.
        var remembered = composer.rememberedValue()
        if (remembered === Composer.Empty) {
            remembered = {
               onClick(item)
            }
            composer.updateRememberedValue(remembered)
        }
        @Suppress("UNCHECKED_CAST")
        val click = remembered as () -> Unit
        composer.endReplaceGroup()
        // Selection is true only when selectedId equals the item's typeId. The header text comes
        // from getTypeHeader, called with false as its flag.
        MobileCategoryItem(
            getTypeHeader(
                item, false, composer, 1
            ), click, (selectedId == item.typeId), composer, 384
        )
        // Groups close in the reverse order of their starts: the inner replace group already ended
        // after the remember, then the movable group ends, then the outer replace group.
        composer.endMovableGroup()
        composer.endReplaceGroup()

    }
}

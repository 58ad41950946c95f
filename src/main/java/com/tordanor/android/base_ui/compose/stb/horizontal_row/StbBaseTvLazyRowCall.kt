/*
 * Holds every argument of one StbBaseTvLazyRow call so that the call can be run again later with
 * the same values. Invoking it forwards the stored modifier, items, callbacks, sizes, selection
 * index and the given composer to `_Logs.StbBaseTvLazyRow_Y92LkZI`, along with the stored change
 * flags and default mask.
 */
package com.tordanor.android.base_ui.compose.stb.horizontal_row

import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import com.tordanor.android.base_core.domain.BaseIdEntity
import coil.util._Logs
import kotlinx.collections.immutable.PersistentList

internal class StbBaseTvLazyRowCall(
    private val modifier: Modifier,
    private val items: PersistentList<BaseIdEntity?>,
    private val content: Function6<MutableInteractionSourceImpl, Function0<Boolean>, BaseIdEntity?, Int, Composer, Int, Unit>,
    private val onClick: (BaseIdEntity?) -> Unit,
    private val state: LazyListState,
    private val paddingValues: PaddingValues,
    private val cardHeight: Float,
    private val cardWidth: Float,
    private val stubItemGeneratorLambda: (Int) -> BaseIdEntity?,
    private val selectedIndex: Int?,
    private val changed: Int,
    private val default: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * The incoming int is ignored. The stored changed value is used instead, with its lowest bit
     * set and passed through Updater.updateChangedFlags, so each invocation sees the flags
     * captured at construction.
     */
    override fun invoke(composer: Composer, ignoredChanged: Int) {
        _Logs.StbBaseTvLazyRow_Y92LkZI(
            modifier,
            items,
            content,
            onClick,
            state,
            paddingValues,
            cardHeight,
            cardWidth,
            stubItemGeneratorLambda,
            selectedIndex,
            composer,
            Updater.updateChangedFlags(changed or 1),
            default
        )
    }
}

/*
 * Supplies the content of one catchup programme grid cell as a function taking a column scope, a
 * composer and change flags. Through runComposable it first passes the cell's index, ids, focus
 * requester and interaction source to StbGridSelectedProvider, then draws the programme card with
 * that same interaction source.
 */
package com.tordanor.android.catchup_ui.presentation.stb.compose.main

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.focus.FocusRequester

import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme
import com.tordanor.android.base_ui.compose.common.runComposable
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.StbBaseListScreenStateListener

internal class ProgrammeGridCardContent(
    private val item: CatchupProgramme,
    private val isInitialFocusEnable: Boolean,
    private val screenStateListener: StbBaseListScreenStateListener,
    private val index: Int,
    private val curFocusRequester: FocusRequester,
    private val resultSelectedProgramId: Int?,
    private val sourceItem: MutableInteractionSource,
) : Function3<ColumnScope, Composer, Int, Unit> {

    override fun invoke(p1: ColumnScope, composer: Composer, changed: Int) = runComposable(composer) {
        // focusEnabled is the inverse of isInitialFocusEnable, so a cell flagged for initial focus
        // gets false; focusing a cell never changes the selected model here.
        StbGridSelectedProvider(
            screenStateListener = screenStateListener,
            index = index,
            curFocusRequester = curFocusRequester,
            resultSelectedItemId = resultSelectedProgramId,
            currentItemId = item.id,
            sourceItem = sourceItem,
            changeSelectedModelOnFocus = false,
            focusEnabled = !isInitialFocusEnable,
            false,
        )
        // Sharing sourceItem with the provider means both observe one stream of interactions.
        StbCatchupProgrammeCard(item.name, item.startSec, item.endSec, sourceItem)
    }
}

/*
 * Re-runs MobileMainScreenVerticalRowsContent with the arguments captured when the instance was
 * built, as a composable body taking a Composer.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import androidx.compose.runtime.Composer
import com.tordanor.android.base_ui.compose.common.updateChangedFlags
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.paging.row_paging.DataProvider
import kotlin.reflect.KFunction

/**
 * Every field is passed through unchanged; selectedRowId and selectedInsideRowId may be null.
 */
internal class MobileMainScreenVerticalRowsContentUpdate(
    private val isAutoScrollEnable: Boolean,
    private val autoScrollInterval: Long,
    private val onMainActionFunc: KFunction<Unit>,
    private val movieOnAction: KFunction<Unit>,
    private val tvShowOnAction: KFunction<Unit>,
    private val tvOnAction: KFunction<Unit>,
    private val itemClick: (BaseNameEntity, Int, SourceDataType) -> Unit,
    private val dataProvider: DataProvider,
    private val selectedRowId: Int?,
    private val selectedInsideRowId: Int?,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    /**
     * The incoming change is ignored. The stored changed value gets its lowest bit set and then
     * goes through updateChangedFlags; e.g. 0b0110 becomes 0b0111 before that call.
     */
    override fun invoke(composer: Composer, change: Int) {
        MobileMainScreenVerticalRowsContent(
            isAutoScrollEnable = isAutoScrollEnable,
            autoScrollInterval = autoScrollInterval,
            onMainActionFunc = onMainActionFunc,
            movieOnAction = movieOnAction,
            tvShowOnAction = tvShowOnAction,
            tvOnAction = tvOnAction,
            itemClick = itemClick,
            dataProvider = dataProvider,
            selectedRowId = selectedRowId,
            selectedInsideRowId = selectedInsideRowId,
            composer = composer,
            changed = updateChangedFlags(changed or 0b0001)
        )
    }
}

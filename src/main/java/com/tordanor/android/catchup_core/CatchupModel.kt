package com.tordanor.android.catchup_core

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme
import com.tordanor.android.catchup_core.entity.CatchupsDto

/** A catch-up category as a source of catch-up channels. */
data class CatchupCategoryType(val category: TvCategory) : SourceDataType(category.id)

/** The selected category, and the screen to go back to when one opened catch-up. */
data class CatchupFeatureState(val type: SourceDataType, val backFromScreen: NavigationItems? = null)

/**
 * Catch-up state: categories, the channels of the selected one, the selected channel's
 * programmes by day (day start, epoch seconds), the selected day and programme.
 */
data class CatchupModel(
    val featureState: CatchupFeatureState? = null,
    val types: List<SourceDataType> = emptyList(),
    val catchups: CatchupsDto? = null,
    val selectedCatchup: Catchup? = null,
    val programmesByDay: Map<Long, List<CatchupProgramme>> = emptyMap(),
    val selectedDate: Long? = null,
    val selectedProgram: CatchupProgramme? = null,
    val isLoading: Boolean = true,
)

/** The catch-up model at the time of an event. */
data class CatchupModelValue(val model: CatchupModel, val event: Event)

/** Catch-up actions beyond the shared CatchupAction (select catch-up / programme, back). */
sealed class CatchupFeatureAction : Action {
    object InitialAction : CatchupFeatureAction()

    data class SelectType(val type: SourceDataType) : CatchupFeatureAction()

    /** Show the programmes of the day starting at dayStartSec. */
    data class SelectDate(val dayStartSec: Long) : CatchupFeatureAction()
}

package com.tordanor.android.catchup_ui.presentation.common

import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme
import com.tordanor.android.catchup_core.CatchupFeatureState
import com.tordanor.android.catchup_core.entity.CatchupsDto
import com.tordanor.android.tv_core.ChannelGate
import kotlinx.collections.immutable.PersistentList

/** Any state of the catch-up screens. */
interface CatchupUiState

/** The selected channel's programmes: the days it has (day start, epoch seconds) and the selected day's, in time order. */
data class SelectedCatchupData(val days: List<Long>, val programmes: PersistentList<CatchupProgramme>)

/** Categories, the channels of the selected one, the selected channel's programmes. */
sealed class CatchupMainUiState : CatchupUiState {
    object Loading : CatchupMainUiState()

    object Empty : CatchupMainUiState()

    data class Content(
        val featureState: CatchupFeatureState,
        val types: List<SourceDataType>,
        val catchups: CatchupsDto,
        val selectedCatchup: Catchup?,
        val selectedCatchupData: SelectedCatchupData?,
        val selectedDate: Long?,
        val selectedProgram: CatchupProgramme?,
    ) : CatchupMainUiState()
}

/** A recording playing. */
sealed class CatchupPlayerUiState : CatchupUiState {
    data class Content(
        val selectedCatchup: Catchup,
        val selectedProgram: CatchupProgramme?,
        val mediaObject: TordanorMediaObject,
    ) : CatchupPlayerUiState()
}

/** A recording that did not start, and why: PIN asks the PIN, the others explain the refusal. */
data class CatchupRefusal(val channelId: Int, val gate: ChannelGate)

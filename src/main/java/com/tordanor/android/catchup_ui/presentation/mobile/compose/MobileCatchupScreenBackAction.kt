package com.tordanor.android.catchup_ui.presentation.mobile.compose

import androidx.compose.runtime.State
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.catchup_ui.presentation.common.CatchupMainUiState
import com.tordanor.android.catchup_ui.presentation.common.CatchupUiState
import kotlin.reflect.KFunction

/**
 * Back on the mobile catch-up screen: from the categories it leaves the screen (onBack); from a
 * playing recording or an opened channel it steps back inside catch-up.
 */
class MobileCatchupScreenBackAction(
    private val onBack: () -> Unit,
    private val onAction: KFunction<*>,
    private val state: State<CatchupUiState>,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val value = state.value
        if (value is CatchupMainUiState && (value !is CatchupMainUiState.Content || value.selectedCatchup == null)) onBack()
        else (onAction as (Any) -> Unit).invoke(CatchupAction.OnBack)
    }
}

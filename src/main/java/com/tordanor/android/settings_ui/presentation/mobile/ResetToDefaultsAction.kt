/*
 * Restores the CustomSubs color, size and background states to their defaults when invoked as a
 * plain no-argument function.
 */
package com.tordanor.android.settings_ui.presentation.mobile

import androidx.compose.runtime.MutableState
import com.tordanor.android.base_core.domain.CustomSubsBackground
import com.tordanor.android.base_core.domain.CustomSubsColor
import com.tordanor.android.base_core.domain.CustomSubsSize

internal class ResetToDefaultsAction(
    private val color: MutableState<CustomSubsColor>,
    private val size: MutableState<CustomSubsSize>,
    private val background: MutableState<CustomSubsBackground>
) : () -> Unit {
    /**
     * Each MutableState is written separately, so any composable reading these states sees the
     * defaults after recomposition.
     */
    override fun invoke() {
        color.value = CustomSubsColor.defaultColor
        size.value = CustomSubsSize.defaultSize
        background.value = CustomSubsBackground.defaultValue
    }
}

/*
 * Wraps StbCatchupProgrammeCard as a no-argument composable lambda object, capturing the programme
 * name, start and end seconds and the interaction source for the call.
 */
package com.tordanor.android.catchup_ui.presentation.stb.compose.main

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable

internal class StbCatchupProgrammeCardLambda(
    private val name: String,
    private val startSec: Long,
    private val endSec: Long,
    private val sourceItem: MutableInteractionSource,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        StbCatchupProgrammeCard(name, startSec, endSec, sourceItem)
    }
}

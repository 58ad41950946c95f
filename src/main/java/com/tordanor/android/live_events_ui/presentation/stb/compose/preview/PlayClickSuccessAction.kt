/*
 * Decides what a play click on a live event does by computing the event's counter values from its
 * start and end times. It then either passes the given play action to the callback or asks the
 * dialog manager to show a not-started dialog. In this package it is built inside the click lambda
 * and invoked at once.
 */
package com.tordanor.android.live_events_ui.presentation.stb.compose.preview

import com.freeworldnora.android.R
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.base_ui.compose.stb.popups.StbDefaultDialogDto
import kotlin.reflect.KFunction1

class PlayClickSuccessAction(
    private val item: LiveEvent,
    private val onActionFunc: KFunction1<Action, Unit>,
    private val playAction: Action,
    private val dialogManager: DialogManager,
    ) : () -> Unit {

    override fun invoke() {
        val counterValues = formCounterValue(
            startTimeMillis = item.startTime,
            endTimeMillis = item.endTime,
        )

        // Kotlin applies && before ||, so a recorded event is always playable. Any other event
        // must have started and not yet ended.
        val canPlay = counterValues.isStarted && !counterValues.isEnded || item.recorded
        if (canPlay) {
            onActionFunc.invoke(playAction)
        } else {
            dialogManager.updateDefaultDialogDto(
                StbDefaultDialogDto(
                    titleResId = R.string.event_not_started,
                ),
            )
        }
    }
}

/*
 * Handles MediaPlayer errors for a non-looping video nudge. It logs the what and extra codes at
 * level 1, then posts further logging, including the payload's campaign id, to the SDK task
 * handler.
 */
package com.moengage.inapp.internal.engine.builder.nudges

import android.media.MediaPlayer
import android.view.View

import com.moengage.inapp.internal.model.WidgetBuilderMeta

internal class VideoNudgeBuilderErrorListener(
    private val videoNudgeBuilder: VideoNudgeBuilder,
    private val primaryContainerLayout: View
) : MediaPlayer.OnErrorListener {
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        (videoNudgeBuilder.attributeFilter as WidgetBuilderMeta).sdkInstance.logger.log(1) {
            "${videoNudgeBuilder.tag} createView(): onErrorListener(): what: $what, extra: $extra"
        }

        // The error is handled on the SDK's task handler.
        (videoNudgeBuilder.attributeFilter as WidgetBuilderMeta).sdkInstance.taskHandler.executeRunnable {
            // Exceptions inside the posted task are caught and logged here, because they occur
            // after onError has already returned.
            try {
                (videoNudgeBuilder.attributeFilter as WidgetBuilderMeta).sdkInstance.logger.log {
                    videoNudgeBuilder.tag +
                        " createView(): onErrorListener(): handling error"
                }

                (videoNudgeBuilder.attributeFilter as WidgetBuilderMeta).sdkInstance.logger.log {
                    "${videoNudgeBuilder.tag} createView(): onErrorListener(): dismiss " +
                        (videoNudgeBuilder.attributeFilter as WidgetBuilderMeta).payload.campaignId
                }
            } catch (e: Exception) {
                (videoNudgeBuilder.attributeFilter as WidgetBuilderMeta).sdkInstance.logger.log(1, e) {
                    videoNudgeBuilder.tag + " createView(): onErrorListener(): "
                }
            }
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true
    }
}

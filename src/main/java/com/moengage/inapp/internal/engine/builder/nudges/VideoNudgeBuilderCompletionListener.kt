/*
 * Runs when non-looping playback finishes. It pauses the shared video view, sets its
 * currentPosition to 0 and hides the controller at child 1 of controllerLayout.
 */
package com.moengage.inapp.internal.engine.builder.nudges

import android.media.MediaPlayer
import android.widget.FrameLayout

import com.moengage.inapp.internal.model.WidgetBuilderMeta

internal class VideoNudgeBuilderCompletionListener(
    private val videoNudgeBuilder: VideoNudgeBuilder,
    private val controllerLayout: FrameLayout
) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
        (videoNudgeBuilder.attributeFilter as WidgetBuilderMeta).sdkInstance.logger.log {
            "${videoNudgeBuilder.tag} createView(): setOnCompletion(): "
        }
        val videoView = videoNudgeBuilder.videoView
        videoView.pause()
        videoView.sdkInstance.logger.log { "Paused onCompletion()" }
        videoView.currentPosition = 0
        videoNudgeBuilder.showMediaController(controllerLayout, false)
    }
}

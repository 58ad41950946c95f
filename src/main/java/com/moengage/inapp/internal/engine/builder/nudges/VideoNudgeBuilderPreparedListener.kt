/*
 * Reacts to the MediaPlayer becoming ready. It hands the player to VideoNudgeBuilder for volume
 * control and shows the controller. It then sizes the shared video view for the builder's current
 * display size and resumes or holds playback according to the view's player state. Sizing uses the
 * view creation meta and the dimensions captured when createView attached this listener.
 */
package com.moengage.inapp.internal.engine.builder.nudges

import android.media.MediaPlayer
import android.widget.FrameLayout

import coil.util._Calls

import com.moengage.core.internal.model.ViewDimension
import com.moengage.inapp.internal.model.WidgetBuilderMeta
import com.moengage.inapp.internal.model.enums.DisplaySize
import com.moengage.inapp.internal.model.enums.VideoPlayerState
import com.moengage.inapp.internal.model.style.ContainerStyle

/**
 * Intended to handle the onPreparedListener.
 */
internal class VideoNudgeBuilderPreparedListener(
    private val videoNudgeBuilder: VideoNudgeBuilder,
    private val controllerLayout: FrameLayout,
    private val primaryContainerStyle: ContainerStyle,
    private val campaignViewDimension: ViewDimension,
    private val toExclude: ViewDimension,
) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mediaPlayer: MediaPlayer) {
        (videoNudgeBuilder.attributeFilter as WidgetBuilderMeta).sdkInstance.logger.log {
            "${videoNudgeBuilder.tag} createView(): onPrepareListener(): starting video " +
                mediaPlayer.videoWidth +
                " height: " +
                mediaPlayer.videoHeight
        }

        // Scale-to-fit-with-cropping fills the view and crops frames whose aspect ratio differs
        // from it.
        mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
        // Must be stored before updateVolume runs, since that method reads the lateinit
        // mediaPlayer.
        videoNudgeBuilder.mediaPlayer = mediaPlayer
        videoNudgeBuilder.updateVolume()
        videoNudgeBuilder.showMediaController(controllerLayout, true)
        val videoView = videoNudgeBuilder.videoView

        when (videoNudgeBuilder.currentDisplaySize) {
            DisplaySize.MAXIMIZE -> {
                // Only the width is taken from the full-screen dimensions; the height is derived
                // from it below.
                val fullScreenDimensions = _Calls.getFullScreenViewDimension(
                    (videoNudgeBuilder.attributeFilter as WidgetBuilderMeta).viewCreationMeta,
                    primaryContainerStyle
                )
                videoView.layoutParams.width = fullScreenDimensions.width
                // Height follows the video's aspect ratio at full width. For example, a 1280x720
                // video at width 1080 gives 720*1080/1280 = 607 with integer division. Multiplying
                // first keeps precision. While the videoWidth is 0, the current height is kept.
                val modifiedHeight = if (mediaPlayer.videoWidth == 0) {
                    videoView.layoutParams.height
                } else {
                    mediaPlayer.videoHeight *
                        fullScreenDimensions.width /
                        mediaPlayer.videoWidth
                }
                videoView.layoutParams.height = modifiedHeight
                (videoNudgeBuilder.attributeFilter as WidgetBuilderMeta).sdkInstance.logger.log {
                    videoNudgeBuilder.tag +
                        " createView(): onPrepareListener(): fullscreen dimensions: $fullScreenDimensions"
                }
            }
            DisplaySize.MINIMISE -> {
                // The excluded width is added back to the campaign width, while the height is the
                // campaign height alone. For example, a 300x200 campaign with 40 excluded gives a
                // 340x200 video view.
                val videoWidth = campaignViewDimension.width + toExclude.width
                val videoHeight = campaignViewDimension.height
                videoView.layoutParams.width = videoWidth
                videoView.layoutParams.height = videoHeight
                (videoNudgeBuilder.attributeFilter as WidgetBuilderMeta).sdkInstance.logger.log {
                    videoNudgeBuilder.tag +
                        " createView(): onPrepareListener(): minimised dimensions: $campaignViewDimension"
                }
            }
        }
        videoView.sdkInstance.logger.log { "Paused onPrepared()" }

        // Released and paused views start playing. A stopped view seeks to its own currentPosition
        // and stays paused. Any other state leaves playback unchanged.
        when (videoView.videoPlayerState) {
            VideoPlayerState.VIDEO_VIEW_STATE_RELEASED -> videoView.start()
            VideoPlayerState.VIDEO_VIEW_STATE_PAUSED -> videoView.start()
            VideoPlayerState.VIDEO_VIEW_STATE_STOPPED -> {
                videoView.seekTo(videoView.currentPosition)
                videoView.pause()
            }
            else -> {}
        }
    }
}

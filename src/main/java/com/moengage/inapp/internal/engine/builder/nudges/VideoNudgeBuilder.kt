/*
 * Builds an in-app video nudge. createView fetches the video into the in-app assets directory,
 * falling back to the remote URL, and lets the resizable parent build the container. It then wires
 * MediaPlayer listeners onto one shared MoEVideoView. getVideoController puts that view in a
 * FrameLayout with the controller view at child index 1, which showMediaController relies on.
 * mediaPlayer is set only when playback is prepared, so updateVolume works only after that point.
 */
package com.moengage.inapp.internal.engine.builder.nudges

import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.view.isVisible

import coil.request.RequestService

import com.moengage.core.internal.model.ViewDimension
import com.moengage.inapp.internal.model.InAppWidget
import com.moengage.inapp.internal.model.WidgetBuilderMeta
import com.moengage.inapp.internal.widgets.MoEVideoView

/**
 * Builds a widget constructed from video stream url.
 */
internal class VideoNudgeBuilder(
    widgetBuilderMeta: WidgetBuilderMeta,
    val inAppWidget: InAppWidget
) : ResizeableNudgeBuilder(widgetBuilderMeta) {

    /**
     * Assigned only in VideoNudgeBuilderPreparedListener.onPrepared. Because it is lateinit,
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mediaPlayer: MediaPlayer

    /**
     * Prefix for log messages, also read by the three listener classes.
     */
    val tag: String = "InApp_8.7.1_VideoNudgeBuilder"
    /**
     * Created once per builder and shared, so the listeners pause, resize and start playback
     * through this same instance.
     */
    val videoView: MoEVideoView = MoEVideoView(
        context = widgetBuilderMeta.context,
        sdkInstance = widgetBuilderMeta.sdkInstance
    )

    val inAppFileManager =
        RequestService(widgetBuilderMeta.context, widgetBuilderMeta.sdkInstance)

    override fun createView(widgetParent: ViewGroup?): View? {
        try {
            (attributeFilter as WidgetBuilderMeta).sdkInstance.logger.log {
                "$tag createView() : Will create video widget: $inAppWidget"
            }

            // Runs before any view is built, so the video source is already set on videoView when
            // the container is laid out.
            var resourceUrl = inAppFileManager.downloadSyncFile(
                inAppWidget.videoUrl,
                inAppFileManager.getInAppAssetsDirectory(),
                FileDownloader.VIDEO
            )

            // A null or empty download result falls back to streaming inAppWidget.videoUrl
            // directly.
            if (resourceUrl.isNullOrEmpty()) {
                resourceUrl = inAppWidget.videoUrl
            }
            val videoUri = Uri.parse(resourceUrl)
            videoView.setVideoURI(videoUri)
            videoView.requestFocus()

            // A null container becomes an exception, so the shared catch logs it and createView
            // returns null, as with any other failure here.
            val primaryContainerLayout = super.createView(widgetParent)
                ?: throw InvalidConfigurationException(
                    errorMessage = "Container failed to create view."
                )

            videoView.showVideoView()
            // The cast needs videoView to be inside a FrameLayout by now, which getVideoController
            // arranges. With no parent, or a parent of another type, the cast throws and
            // createView returns null.
            val controllerLayout = videoView.parent as FrameLayout
            // Completion and error listeners are attached only for non-looping playback. The
            // prepared listener below is attached in both cases.
            if (!isLoopNeeded(showLoop)) {
                videoView.setOnCompletionListener(
                    VideoNudgeBuilderCompletionListener(
                        videoNudgeBuilder = this,
                        controllerLayout = controllerLayout
                    )
                )
                videoView.setOnErrorListener(
                    VideoNudgeBuilderErrorListener(
                        videoNudgeBuilder = this,
                        primaryContainerLayout = primaryContainerLayout
                    )
                )
            }

            // The prepared listener gets the same controller layout that already holds videoView
            // inside the container.
            videoView.setOnPreparedListener(
                VideoNudgeBuilderPreparedListener(
                    videoNudgeBuilder = this,
                    controllerLayout = controllerLayout,
                    primaryContainerStyle = widget.containerStyle,
                    campaignViewDimension = (attributeFilter as WidgetBuilderMeta).viewCreationMeta
                        .viewDimensions.campaignDimensions,
                    toExclude = (attributeFilter as WidgetBuilderMeta).viewCreationMeta
                        .viewDimensions.toExclude
                )
            )

            attachGestures(videoView)
            (attributeFilter as WidgetBuilderMeta).sdkInstance.logger.log {
                "$tag createView() : created widget: $inAppWidget"
            }
            return primaryContainerLayout
        } catch (e: Exception) {
            (attributeFilter as WidgetBuilderMeta).sdkInstance.logger.log(1, e) {
                "$tag createView() : Exception while creating widget: $inAppWidget"
            }
        }
        return null
    }

    override fun createUiBlock(
        viewToAdd: View,
        maxDimensions: ViewDimension
    ): View? {
        (attributeFilter as WidgetBuilderMeta).sdkInstance.logger.log {
            "$tag getVideoController() : Will create video controller"
        }
        val videoUiBlock = getVideoController(viewToAdd, maxDimensions)

        (attributeFilter as WidgetBuilderMeta).sdkInstance.logger.log {
            "$tag getVideoController() : completed"
        }
        return videoUiBlock
    }

    /**
     * Adds videoView at child index 0 and the controller at index 1. Adding another child in
     * between would break showMediaController.
     */
    private fun getVideoController(
        viewToAdd: View,
        maxDimensions: ViewDimension?
    ): FrameLayout {
        val controllerLayout = FrameLayout((attributeFilter as WidgetBuilderMeta).context)
        // This one LayoutParams object is given to both videoView and controllerLayout. In-place
        // size edits made through videoView's params in the prepared listener therefore reach
        // controllerLayout too, while both still hold it.
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        videoView.layoutParams = layoutParams
        videoView.setBackgroundColor(Color.TRANSPARENT)

        controllerLayout.setBackgroundColor(Color.TRANSPARENT)

        controllerLayout.layoutParams = layoutParams
        // Detaching first avoids the IllegalStateException that addView throws for a child that
        // already has a parent.
        val videoParentView = videoView.parent as? ViewGroup
        videoParentView?.removeView(videoView)
        controllerLayout.addView(videoView)

        // A controller from the handler's plugin takes precedence. videoView builds the default
        // controller only when the plugin returns null.
        val controllerView = MoEInApp.getInstance().inAppHandler
            .fetchVideoControllerPlugin(viewToAdd, widget)
            ?: videoView.createVideoController(
                inAppWidget, this
            )
        if (controllerView.parent != null) {
            (controllerView.parent as ViewGroup).removeView(controllerView)
        }
        controllerView.layoutParams = displaySizeAdapter.getModifiedLayoutParams(viewToAdd, maxDimensions)

        // Tapping viewToAdd reveals a hidden controller and leaves a visible one as it is.
        viewToAdd.setOnClickListener { if (!controllerView.isVisible) controllerView.show() }
        controllerLayout.addView(controllerView)
        return controllerLayout
    }

    /**
     * Displays or hides the [controllerLayout].
     * @param controllerLayout Controller layout which holds the MoEVideoView.
     * @param isVisible If true will show the layout otherwise hide it.
     */
    fun showMediaController(
        controllerLayout: FrameLayout,
        isVisible: Boolean
    ) {
        // Child 1 is the controller view when controllerLayout was built by getVideoController.
        val mediaController = controllerLayout.getChildAt(1)

        if (isVisible) {
            mediaController.show(true)
        } else {
            mediaController.hide()
        }
    }

    /**
     * Updates volume as per the current state of mediaPlayer.
     */
    fun updateVolume() {
        // Needs mediaPlayer to be set already, which onPrepared does just before calling this
        // method.
        val isMute = videoView.isMute
        (attributeFilter as WidgetBuilderMeta).sdkInstance.logger.log {
            "$tag createView(): onPrepareListener(): mute flag : $isMute"
        }
        if (isMute) mediaPlayer.setVolume(0f, 0f)
        else mediaPlayer.setVolume(1f, 1f)
        (attributeFilter as WidgetBuilderMeta).sdkInstance.logger.log {
            "$tag createView(): onPrepareListener(): applied mute flag : $isMute"
        }
    }
}

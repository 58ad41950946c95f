/*
 * Hosts an ExoPlayer-backed video view without controls and adds optional diagnostic overlays when
 * on-screen diagnostics are enabled. A caller sets playerMedia3 or calls runCollecting, which
 * binds the player and, once the view is attached, starts coroutines in the shared scope. Those
 * coroutines watch player state to toggle the window's secure flag and to restart a frame-info
 * helper, and they forward debug events to the log overlay and to remote logging. Detaching stops
 * the helper and unbinds the player. Layout reports the view size in dp.
 */
package com.tordanor.media_ui.players.exo_media3

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.SurfaceView
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.tv_core.UrlUtils
import com.tordanor.android.base_core.qa.QAUtils
import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.base_ui.qa.QALogView
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

@SuppressLint("ViewConstructor")
class Media3PlayerViewDynamicPlayer(context: Context) : PlayerView(context) {

    /**
     * Both overlay views are created only in init when on-screen diagnostics are enabled and stay
     * null otherwise, so every later use goes through a null check.
     */
    private var debugTextView: TextView? = null
    private var qaLogView: QALogView? = null
    private val scope = DefaultDomainScope()

    /**
     * Only onAttachedToWindow reads this, so a caller must set it for collection to restart after
     * a detach and re-attach.
     */
    var playerMedia3: ExoPlayerMedia3? = null
    private var debugHelper: DisplayInfoHelper? = null

    init {
        // Playback controls stay hidden and the screen stays on while the view is shown.
        hideController()
        useController = false
        controllerAutoShow = false
        keepScreenOn = true
        setKeepContentOnPlayerReset(false)
        if (AppConfigProvider.config.isDiagnosticOnScreenEnabled) {
            // Frame-info text sits bottom-right on black at alpha 150 of 255.
            debugTextView = TextView(getContext()).also {
                it.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)


                val params: FrameLayout.LayoutParams =
                    it.getLayoutParams() as FrameLayout.LayoutParams
                params.gravity = Gravity.BOTTOM or Gravity.RIGHT
                it.setBackgroundColor(Color.argb(150, 0, 0, 0))


                this.addView(it)
            }

            // The log overlay fills the width at top-left; onMeasure sets its height.
            qaLogView = QALogView(getContext()).also {
                it.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

                it.setBackgroundColor(Color.argb(150, 0, 0, 0))

                val params: LayoutParams = it.getLayoutParams() as LayoutParams
                params.gravity = Gravity.TOP or Gravity.LEFT
                this.addView(it)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        playerMedia3?.let { this.runCollecting(it) }
    }

    override fun onDetachedFromWindow() {
        // The previous helper is stopped before the player is unbound.
        debugHelper?.stop()
        debugHelper = null
        setPlayer(null)
        scope.onStart()
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Pixels become dp before they are reported, so at density 2.0 a 1920x1080 px view is
        // reported as 960x540.
        val width = right - left
        val height = bottom - top

        if (changed) {
            UrlUtils.setPlayerSize(
                (width / context.resources.displayMetrics.density).roundToInt(),
                (height / context.resources.displayMetrics.density).roundToInt()
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (AppConfigProvider.config.isDiagnosticOnScreenEnabled) {
            val h = MeasureSpec.getSize(heightMeasureSpec)
            val params = qaLogView?.layoutParams
            // The log overlay takes half the measured height on TV boxes and three quarters
            // elsewhere, so 1080 gives 540 or 810.
            if (AppConfigProvider.config.isTvBox) params?.height = h / 2
            else params?.height = Math.round(h * 0.75f)
            qaLogView?.layoutParams = params
        }
    }

    fun runCollecting(media: ExoPlayerMedia3) {
        // The player is bound even while detached, but collectors are started only when attached,
        // which onAttachedToWindow triggers again.
        setPlayer(media.exo2PlayerFlow.value)

        if (!isAttachedToWindow) {
            return
        }

        scope.onStart()
        // Window flag toggling runs only when screen protection is off; with it on, the surface is
        // made secure at the end of this method instead.
        if (!AppConfigProvider.config.isScreenProtectionEnabled) {
            scope.launch {
                media
                    .playerStateProvider
                    .playerStateFlow
                    .collectLatest {
                        // While IDLE the flag is left as it is; a missing decoder name fails the
                        // endsWith check, so DRM content with no known decoder also gets
                        // FLAG_SECURE.
                        if (it.playerState != PlayerModel.PlayerState.IDLE) {
                            // DRM content played through a non-secure decoder needs a secure window
                            if (it.playerItem?.mediaUrl?.drm != null
                                && it.playerItem?.videoDecoderName?.endsWith(".secure") != true
                            ) this@Media3PlayerViewDynamicPlayer.context.getActivity()
                                ?.runOnUiThread {
                                    this@Media3PlayerViewDynamicPlayer.context.getActivity()?.window?.setFlags(
                                        WindowManager.LayoutParams.FLAG_SECURE,
                                        WindowManager.LayoutParams.FLAG_SECURE
                                    )
                                } else this@Media3PlayerViewDynamicPlayer.context.getActivity()
                                ?.runOnUiThread {
                                    this@Media3PlayerViewDynamicPlayer.context.getActivity()?.window?.clearFlags(
                                        WindowManager.LayoutParams.FLAG_SECURE
                                    )
                                }
                        }
                    }
            }
        }
        // This runs when only a remote log URL is set too; qaLogView is then null and only the
        // server send happens.
        if (AppConfigProvider.config.isDiagnosticOnScreenEnabled || AppConfigProvider.config.diagnosticRemoteLogsUrl != null) {
            scope.launch(Dispatchers.Main) {
                media
                    .debugEventProvider
                    .debugEventFlow
                    .collectLatest {
                        QAUtils.sendLogsToServer(it.message)
                        qaLogView?.addLog(msg = it.message, color = it.color)
                    }
            }
            scope.launch(Dispatchers.Main) {
                media
                    .playerStateProvider
                    .playerStateFlow
                    .collectLatest {
                        SPlog.d("FPS"," debugHelper it ")
                        // The current player is re-read on each state emission; the cast requires
                        // it to be an ExoPlayer.
                        val player = media.exo2PlayerFlow.value
                        if (debugTextView != null) {
                            SPlog.d("FPS"," debugHelper?.start $player ")
                            // The old helper is stopped before a new one is made, so one helper at
                            // a time drives the text view.
                            debugHelper?.stop()
                            debugHelper = DisplayInfoHelper(player as ExoPlayer, debugTextView!!)
                            debugHelper!!.start()
                        }
                    }
            }
        }

        // The cast requires the player view's surface to be a SurfaceView.
        if (AppConfigProvider.config.isScreenProtectionEnabled) {
            (videoSurfaceView as SurfaceView).setSecure(true)
        }
    }
}

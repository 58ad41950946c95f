/*
 * Adapts the shared player state handler to a set-top-box remote. It picks a seek-bar controller
 * that matches the stream type, turns each player state into a VideoState pushed into that
 * controller, and maps remote keys to seeks and media actions. handleVideoState reads playerState
 * and mediaCondition and writes through seekStateController. updateSeekStateController therefore
 * has to have chosen the controller for the current stream before those updates mean anything.
 * onKeyEvent reads the same controller's videoState to decide whether a seek or play action
 * applies, and isSeekComponentFocusActive, set from outside, gates the arrow keys.
 */
package com.tordanor.media_ui.compose.stb

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.media.Track
import com.tordanor.android.base_core.domain.media.TrackType
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.media.tordanor_media.TordanorMediaObject
import com.tordanor.android.base_core.domain.media_info.getRealTime
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.PlayerRuntimeSettings
import com.tordanor.media_ui.compose.PlayerStateHandler
import com.tordanor.media_ui.compose.entity.ErrorState
import com.tordanor.media_ui.compose.entity.VideoState
import com.tordanor.media_ui.compose.entity.defaultVideoState
import com.tordanor.media_ui.compose.stb.seek_bar.seek_bar_controllers.StbSeekStateController
import com.tordanor.media_ui.compose.stb.seek_bar.seek_bar_controllers.StbSeekStateControllerEmpty
import com.tordanor.media_ui.compose.stb.seek_bar.seek_bar_controllers.StbSeekStateControllerLive
import com.tordanor.media_ui.compose.stb.seek_bar.seek_bar_controllers.StbSeekStateControllerOnDemand
import com.tordanor.media_ui.players.MediaEngine
import com.tordanor.media_ui.players.exo_media3.ExoPlayerMedia3
import com.tordanor.media_ui.players.exo_media3.PlayerModel

import kotlin.reflect.KFunction

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class StbPlayerStateHandler(
	scope: CoroutineScope,
	player: ExoPlayerMedia3,
	updateVideoView: KFunction<Unit>?,
	onMediaAction: ((MediaAction) -> Unit),
	mediaEngine: MediaEngine,
	mediaObject: TordanorMediaObject?,
	val controlsHelper: ControlsHelper?,
	isLiveStbFeatureEnable: Boolean,
) : PlayerStateHandler(
	player,
	updateVideoView,
	onMediaAction,
	scope,
	mediaEngine,
	mediaObject,
	isLiveStbFeatureEnable
) {
	/**
	 * Starts as the empty controller until a stream type is known; replaced only through
	 * updateSeekStateController.
	 */
	override var seekStateController: StbSeekStateController = StbSeekStateControllerEmpty(scope)

	/** The subtitle tracks the playing item offers, as the player lists them; null before any. */
	val currentSubtitlesFormats: List<Track>?
		get() = player.playerStateProvider.tracksFlow.value[TrackType.SUBTITLE]

	/** The viewer's settings the item plays with, taken when the handler is made. */
	val playerRuntimeSettings: State<PlayerRuntimeSettings> =
		mutableStateOf(PlayerRuntimeSettings(AppConfigProvider.config.subtitlesSettings))

	/**
	 * Picks the controller for the stream type: null gives the empty controller, Live gives the
	 * live controller, and every other type gives the on-demand controller.
	 */
	override fun updateSeekStateController(type: StreamType?) {
		// Drop the pending auto-consume and user bar state of the current controller
		seekStateController.autoConsumeJob?.cancel()
		// These resets run before the type check, so they also apply when the existing controller
		// is kept.
		seekStateController.userBarState = null

		// The seek callback handed to live and on-demand controllers; the position goes to seekTo
		// as an Int.
		val seek = { position: Long, byUser: Boolean -> seekTo(position.toInt()) }
		val scope = this.scope
		when (type) {
			null -> {
				// Returning here keeps the current instance when it already fits the type, so
				// controllers are recreated only on a type change.
				seekStateController = if (seekStateController is StbSeekStateControllerEmpty) return
				else StbSeekStateControllerEmpty(scope)
			}
			StreamType.Live -> {
				seekStateController = if (seekStateController is StbSeekStateControllerLive) return
				else StbSeekStateControllerLive(scope, seek)
			}
			else -> {
				seekStateController = if (seekStateController is StbSeekStateControllerOnDemand) return
				else StbSeekStateControllerOnDemand(scope, seek)
			}
		}
	}

	override fun handleVideoState() {
		val state =
			this.playerState.value
				.playerState
		// ERROR resets the bar to defaultVideoState, and both STOPPED and PLAYING take the full
		// position path.
		if (state is PlayerModel.PlayerState.ERROR) {
			seekStateController.updateVideoState(defaultVideoState)
		} else if (state == PlayerModel.PlayerState.STOPPED) {
			formPlayingStoppedState(state)
		} else if (state == PlayerModel.PlayerState.PLAYING) {
			formPlayingStoppedState(state)
		} else if (state == PlayerModel.PlayerState.ENDED) {
			// ENDED reports the position as equal to the duration, with playback and seek both
			// off.
			val mediaPlayer = mediaCondition
			seekStateController.updateVideoState(
				VideoState(
					mediaPlayer.duration,
					mediaPlayer.duration,
					null,
					null,
					mediaPlayer.isStableDuration,
					false,
					false,
					mediaPlayer.rewindDuration,
					state,
					null,
					mediaPlayer.isLiveLikeOnDemand,
				)
			)

		} else if (state == PlayerModel.PlayerState.IDLE
			|| state == PlayerModel.PlayerState.PREPEARING
		) {
			//nothing
		} else {
			// Any other state gets a zeroed VideoState marked as stable duration. IDLE and
			// PREPEARING are left out so the controller keeps its last state.
			seekStateController.updateVideoState(
				VideoState(
					0,
					0,
					null,
					null,
					true,
					false,
					false,
					0,
					state,
					null,
					false
				)
			)
		}
	}

	/**
	 * Clears any error, then builds a VideoState from the live mediaCondition values; isPlaying is
	 * true only for PLAYING.
	 */
	fun formPlayingStoppedState(playerState: PlayerModel.PlayerState) {
		_errorState.value = ErrorState.NoError

		val mediaPlayer = mediaCondition
		val duration = mediaPlayer.duration
		val currentPos = mediaPlayer.currentPosition
		val offset: Long?
		val timeFromStart: Long?
		if (mediaPlayer.isRuntimeDurationAvailable) {
			offset = mediaPlayer.offsetValue
			timeFromStart = mediaPlayer.timeHasPassed
		} else {
			offset = mediaPlayer.offsetValue
			// Without runtime duration, VOD gets the remaining time: duration 600000 and position
			// 150000 give 450000. Other stream types get null.
			timeFromStart =
				if (currentTordanorMediaObject.streamType == StreamType.Vod) duration - currentPos else null
		}

		seekStateController.updateVideoState(
			VideoState(
				duration,
				currentPos,
				offset,
				timeFromStart,
				mediaPlayer.isStableDuration,
				playerState == PlayerModel.PlayerState.PLAYING,
				currentTordanorMediaObject.isSeekAvailableByDefault.value,
				mediaPlayer.rewindDuration,
				playerState,
				if (mediaPlayer.isRuntimeDurationAvailable) {
					// The end time is only looked up when runtime duration is available; otherwise
					// it stays null.
					currentTordanorMediaObject.provideMediaInfoObject()?.endTime?.getRealTime()
				} else {
					null
				},
				mediaPlayer.isLiveLikeOnDemand
			)
		)
	}

	/**
	 * Does nothing when there is no controlsHelper.
	 */
	override fun onEnvironmentsChanged(
		environmentsScope: DefaultDomainScope,
		tordanorMediaObject: TordanorMediaObject,
	) {
		controlsHelper?.let { helper ->
			val itemAccessProperties = { tordanorMediaObject.itemAccessPropertiesFlow() }

			// Hides the controls before the new item's access properties start arriving.
			helper.lastState = StbControlsState.Gone(null)

			// Runs in the environment's scope, so the collection ends with that scope; the flow is
			// passed as a lambda so the callee creates it.
			environmentsScope.launch {
				updateItemAccessPropertiesState(
					itemAccessProperties = itemAccessProperties,
					helper = helper
				)
			}
		}
	}

	/**
	 * While false, the left and right arrows are not consumed here and stay free for focus
	 * navigation.
	 */
	var isSeekComponentFocusActive = false

	/**
	 * Returns true when the key is consumed; keys not listed return false.
	 */
	fun onKeyEvent(keyEvent: KeyEvent): Boolean {
		var eventCons = false
		when (keyEvent.key) {
			Key.DirectionRight -> {
				if (!isSeekComponentFocusActive) {
					return false
				}
				// Seeking is refused only when seek is disabled and offset is exactly 0. The key
				// is still consumed so it does nothing else; a null offset lets the seek proceed.
				if (!seekStateController.videoState.value.isSeekEnable
					&& seekStateController.videoState.value.offset != null
					&& seekStateController.videoState.value.offset == 0L
				) {
					return true
				}
				// Key events of every type reach the controller, which gets the whole event.
				seekStateController.doFastForward(keyEvent)
				eventCons = true
			}
			Key.MediaFastForward -> {
				if (!seekStateController.videoState.value.isSeekEnable
					&& seekStateController.videoState.value.offset != null
					&& seekStateController.videoState.value.offset == 0L
				) {
					return true
				}
				seekStateController.doFastForward(keyEvent)
				eventCons = true
			}
			Key.MediaRewind -> {
				if (!seekStateController.videoState.value.isSeekEnable
					&& seekStateController.videoState.value.offset != null
					&& seekStateController.videoState.value.offset == 0L
				) {
					return true
				}
				seekStateController.doRewind(keyEvent)
				eventCons = true
			}
			// Media and channel keys act only on KeyDown but are consumed on every event type, so
			// the matching key-up is swallowed as well.
			Key.MediaNext, Key.ChannelUp -> {
				if (keyEvent.type == KeyEventType.KeyDown) {
					doMediaAction(MediaAction.Next)
				}
				eventCons = true
			}
			Key.MediaPrevious, Key.ChannelDown -> {
				if (keyEvent.type == KeyEventType.KeyDown) {
					doMediaAction(MediaAction.Prev)
				}
				eventCons = true
			}
			Key.MediaStop -> {
				if (keyEvent.type == KeyEventType.KeyDown) {
					// Stop and Pause fire only while playing, and Play only while not playing;
					// PlayPause always fires.
					if (seekStateController.videoState.value.isPlaying) {
						doMediaAction(MediaAction.Stop)
					}
				}
				eventCons = true
			}
			Key.MediaPause -> {
				if (keyEvent.type == KeyEventType.KeyDown) {
					if (seekStateController.videoState.value.isPlaying) {
						doMediaAction(MediaAction.Pause)
					}
				}
				eventCons = true
			}
			Key.MediaPlay -> {
				if (keyEvent.type == KeyEventType.KeyDown) {
					if (!seekStateController.videoState.value.isPlaying) {
						doMediaAction(MediaAction.Play)
					}
				}
				eventCons = true
			}
			Key.MediaPlayPause -> {
				if (keyEvent.type == KeyEventType.KeyDown) {
					doMediaAction(MediaAction.PlayPause)
				}
				eventCons = true
			}
			// Mirrors DirectionRight: passes through without seek focus and applies the same seek
			// gate before rewinding.
			Key.DirectionLeft -> {
				if (!isSeekComponentFocusActive) {
					return false
				}
				if (!seekStateController.videoState.value.isSeekEnable
					&& seekStateController.videoState.value.offset != null
					&& seekStateController.videoState.value.offset == 0L
				) {
					return true
				}
				seekStateController.doRewind(keyEvent)
				eventCons = true
			}
		}
		return eventCons
	}
}

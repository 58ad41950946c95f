/*
 * Mirrors Media3 player analytics callbacks into a debug event stream. Each override first calls
 * the base EventLogger, so its own logging still happens, then sends a short text message to
 * DebugEventProvider. Some messages carry a highlight color: red for errors and cyan for DRM and
 * format events. Load callbacks split their details across several consecutive events, with a
 * header event sent first. The one callback that changes app state is the video decoder one, which
 * copies the decoder name into the current player item held by PlayerStateHelper.
 */
package com.tordanor.media_ui.players.exo_media3

import android.graphics.Color
import androidx.media3.common.AudioAttributes
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.util.EventLogger

import com.tordanor.android.base_core.qa.SPlog

import java.io.IOException

/**
 * UnstableApi opts into Media3's unstable API, which EventLogger and these analytics callbacks
 * belong to. The class is internal, so only this module can construct and attach it.
 */
@UnstableApi
internal class ExoEventLogger(
  private val debugEventProvider: DebugEventProvider,
  private val playerStateProvider: PlayerStateHelper
) : EventLogger() {

  /**
   * Besides logging, this is the only callback that writes player state: it records which video
   * decoder the player picked for the item now playing.
   */
  override fun onVideoDecoderInitialized(
    eventTime: AnalyticsListener.EventTime,
    decoderName: String,
    initializedTimestampMs: Long,
    initializationDurationMs: Long
  ) {
    super.onVideoDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs)
    debugEventProvider.sendDebugEvent("onVideoDecoderInitialized decoderName $decoderName")

    // Remember the video decoder on the current player item
    val value = playerStateProvider.playerStateFlow.value
    // When no player item is set yet, the decoder name is not kept anywhere, and a later item will
    // not receive it.
    val item = value.playerItem
    if (item != null) {
      // The state is read from playerStateFlow but written through the mutable _playerStateFlow as
      // a fresh copy. If the same decoder name is reported again, the copied state equals the old
      // one, and StateFlow does not notify collectors.
      playerStateProvider._playerStateFlow.value = value.copy(playerItem = item.copy(videoDecoderName = decoderName))
    }
  }

  override fun onDrmKeysRemoved(eventTime: AnalyticsListener.EventTime) {
    super.onDrmKeysRemoved(eventTime)
    debugEventProvider.sendDebugEvent("Exo2PlayerLog onDrmKeysRemoved ", null)
  }

  override fun onVideoDisabled(eventTime: AnalyticsListener.EventTime, decoderCounters: DecoderCounters) {
    super.onVideoDisabled(eventTime, decoderCounters)
    debugEventProvider.sendDebugEvent("onVideoDisabled ", null)
  }

  override fun onVideoInputFormatChanged(
    eventTime: AnalyticsListener.EventTime,
    format: Format,
    decoderReuseEvaluation: DecoderReuseEvaluation?
  ) {
    super.onVideoInputFormatChanged(eventTime, format, decoderReuseEvaluation)
    // Only the track label is reported, and it prints as "null" for formats without one.
    debugEventProvider.sendDebugEvent("Exo2PlayerLog format, \n label ${format.label}", Color.CYAN)
  }

  override fun onPlaybackStateChanged(eventTime: AnalyticsListener.EventTime, state: Int) {
    super.onPlaybackStateChanged(eventTime, state)
    debugEventProvider.sendDebugEvent("onPlaybackStateChanged")
  }

  override fun onAudioEnabled(eventTime: AnalyticsListener.EventTime, decoderCounters: DecoderCounters) {
    super.onAudioEnabled(eventTime, decoderCounters)
    debugEventProvider.sendDebugEvent("onAudioEnabled ", null)
  }

  override fun onVideoEnabled(eventTime: AnalyticsListener.EventTime, decoderCounters: DecoderCounters) {
    super.onVideoEnabled(eventTime, decoderCounters)
    debugEventProvider.sendDebugEvent("Exo2PlayerLog onVideoEnabled ", null)
  }

  override fun onDrmSessionAcquired(eventTime: AnalyticsListener.EventTime, state: Int) {
    super.onDrmSessionAcquired(eventTime, state)
    debugEventProvider.sendDebugEvent("onDrmSessionAcquired ", Color.CYAN)
  }

  override fun onLoadError(
    eventTime: AnalyticsListener.EventTime,
    loadEventInfo: LoadEventInfo,
    mediaLoadData: MediaLoadData,
    error: IOException,
    wasCanceled: Boolean
  ) {
    super.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled)

    // error.cause prints as "null" when the IOException wraps nothing. The message and the
    // localized message are often identical, so the text may repeat itself.
    debugEventProvider.sendDebugEvent("Exo2PlayerLog onLoadError " +
        " \n ${error.message}" +
        " \n ${error.cause}" +
        " \n ${error.localizedMessage} ",
      Color.RED)
  }

  /**
   * Sends three separate events: a header, then the load identity (task id, custom data, URI),
   * then the track format. Their layout matches the last two events of onLoadStarted, so a start
   * and its cancel can be compared line by line.
   */
  override fun onLoadCanceled(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
    super.onLoadCanceled(eventTime, loadEventInfo, mediaLoadData)
    debugEventProvider.sendDebugEvent("Exo2PlayerLog onLoadCanceled ")

    debugEventProvider.sendDebugEvent("\n loadTaskId ${loadEventInfo.loadTaskId}" +
        "\n dataSpec.customData ${loadEventInfo.dataSpec.customData}" +
        " \n uri ${loadEventInfo.uri}"
    )
    // trackFormat is nullable, for example for loads not tied to one track. In that case all three
    // fields print as "null" instead of failing.
    debugEventProvider.sendDebugEvent("\n codecs ${mediaLoadData.trackFormat?.codecs}" +
        "\n sampleMimeType ${mediaLoadData.trackFormat?.sampleMimeType}" +
        " \n containerMimeType ${mediaLoadData.trackFormat?.containerMimeType}"
    )
  }

  override fun onDrmKeysRestored(eventTime: AnalyticsListener.EventTime) {
    super.onDrmKeysRestored(eventTime)
    debugEventProvider.sendDebugEvent("onDrmKeysRestored", Color.CYAN)
  }

  override fun onDrmSessionManagerError(eventTime: AnalyticsListener.EventTime, error: Exception) {
    super.onDrmSessionManagerError(eventTime, error)
    debugEventProvider.sendDebugEvent("Exo2PlayerLog onDrmSessionManagerError  \n ${error.message} \n ${error.cause} \n ${error.localizedMessage}",
      Color.CYAN)
  }

  override fun onPlaybackParametersChanged(eventTime: AnalyticsListener.EventTime, playbackParameters: PlaybackParameters) {
    super.onPlaybackParametersChanged(eventTime, playbackParameters)
    // Reports only pitch and speed. A speed of 1.0 with a pitch of 1.0 means normal playback.
    debugEventProvider.sendDebugEvent("Exo2PlayerLog playbackParameters \n pitch ${playbackParameters.pitch}" +
        "\n speed ${playbackParameters.speed}")
  }

  override fun onAudioAttributesChanged(eventTime: AnalyticsListener.EventTime, audioAttributes: AudioAttributes) {
    super.onAudioAttributesChanged(eventTime, audioAttributes)
    debugEventProvider.sendDebugEvent("onAudioAttributesChanged ", null)
  }

  /**
   * This is the chattiest callback: every load produces four debug events plus one SPlog line
   * tagged "CS" carrying just the URI, which goes to the app log instead of the debug stream.
   */
  override fun onLoadStarted(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
    super.onLoadStarted(eventTime, loadEventInfo, mediaLoadData)
    SPlog.d("CS", " chunk uri ${loadEventInfo.uri} ")

    debugEventProvider.sendDebugEvent("onLoadStarted ")
    // windowIndex and mediaPeriodId tell which timeline window and period the load serves.
    // mediaPeriodId prints as "null" when the event is not tied to a period.
    debugEventProvider.sendDebugEvent("\n windowIndex ${eventTime.windowIndex}" +
        "\n mediaPeriodId ${eventTime.mediaPeriodId} "
    )
    debugEventProvider.sendDebugEvent("\n loadTaskId ${loadEventInfo.loadTaskId}" +
        "\n dataSpec.customData ${loadEventInfo.dataSpec.customData}" +
        " \n uri ${loadEventInfo.uri}"
    )
    debugEventProvider.sendDebugEvent("\n codecs ${mediaLoadData.trackFormat?.codecs}" +
        "\n sampleMimeType ${mediaLoadData.trackFormat?.sampleMimeType}" +
        " \n containerMimeType ${mediaLoadData.trackFormat?.containerMimeType}")
  }

  override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, droppedFrames: Int, elapsedMs: Long) {
    super.onDroppedVideoFrames(eventTime, droppedFrames, elapsedMs)
    // Only the frame count is forwarded, and elapsedMs is not included in the message.
    debugEventProvider.sendDebugEvent("onDecoderInitialized droppedFrames $droppedFrames")
  }

  override fun onSurfaceSizeChanged(eventTime: AnalyticsListener.EventTime, width: Int, height: Int) {
    super.onSurfaceSizeChanged(eventTime, width, height)
    debugEventProvider.sendDebugEvent("Exo2PlayerLog onSurfaceSizeChanged width $width height $height")
  }

  override fun onMetadata(eventTime: AnalyticsListener.EventTime, metadata: Metadata) {
    super.onMetadata(eventTime, metadata)
    debugEventProvider.sendDebugEvent("Exo2PlayerLog onMetadata ")
  }

  override fun onUpstreamDiscarded(eventTime: AnalyticsListener.EventTime, mediaLoadData: MediaLoadData) {
    super.onUpstreamDiscarded(eventTime, mediaLoadData)
    debugEventProvider.sendDebugEvent("onUpstreamDiscarded")
  }

  override fun onDownstreamFormatChanged(eventTime: AnalyticsListener.EventTime, mediaLoadData: MediaLoadData) {
    super.onDownstreamFormatChanged(eventTime, mediaLoadData)
    debugEventProvider.sendDebugEvent("onDownstreamFormatChanged ")
  }

  override fun onLoadCompleted(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
    super.onLoadCompleted(eventTime, loadEventInfo, mediaLoadData)
    debugEventProvider.sendDebugEvent("onLoadCompleted")
  }

  override fun onPlaybackSuppressionReasonChanged(eventTime: AnalyticsListener.EventTime, playbackSuppressionReason: Int) {
    super.onPlaybackSuppressionReasonChanged(eventTime, playbackSuppressionReason)
    // The suppression reason is the raw integer constant from the player, printed without
    // translation to a name.
    debugEventProvider.sendDebugEvent("Exo2Player ---> onPlaybackSuppressionReasonChanged $playbackSuppressionReason ")
  }

  override fun onMediaItemTransition(eventTime: AnalyticsListener.EventTime, mediaItem: MediaItem?, reason: Int) {
    super.onMediaItemTransition(eventTime, mediaItem, reason)
    // Neither the new MediaItem nor the transition reason appears in the message, only the event
    // itself.
    debugEventProvider.sendDebugEvent("Exo2PlayerLog onMediaItemTransition ")
  }

  override fun onPlayerError(eventTime: AnalyticsListener.EventTime, error: PlaybackException) {
    super.onPlayerError(eventTime, error)
    // errorCodeName gives the readable constant name, and errorCode gives its number. Both are
    // printed so the event can be matched against either form.
    debugEventProvider.sendDebugEvent("onPlayerError ${error.errorCodeName} \n ${error.errorCode} \n ${error.message} \n ${error.cause} \n ${error.localizedMessage} ",
      Color.RED)
  }

  /**
   * None of the buffer figures are forwarded. The event only marks that an underrun happened, and
   * the base logger keeps the numbers.
   */
  override fun onAudioUnderrun(
    eventTime: AnalyticsListener.EventTime,
    bufferSize: Int,
    bufferSizeMs: Long,
    elapsedSinceLastFeedMs: Long
  ) {
    super.onAudioUnderrun(eventTime, bufferSize, bufferSizeMs, elapsedSinceLastFeedMs)
    debugEventProvider.sendDebugEvent("onAudioUnderrun ")
  }

  override fun onAudioInputFormatChanged(
    eventTime: AnalyticsListener.EventTime,
    format: Format,
    decoderReuseEvaluation: DecoderReuseEvaluation?
  ) {
    super.onAudioInputFormatChanged(eventTime, format, decoderReuseEvaluation)
    debugEventProvider.sendDebugEvent("onAudioInputFormatChanged ")
  }

  override fun onAudioDecoderInitialized(
    eventTime: AnalyticsListener.EventTime,
    decoderName: String,
    initializedTimestampMs: Long,
    initializationDurationMs: Long
  ) {
    super.onAudioDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs)
    // Unlike the video decoder callback, the audio decoder name is only logged and is not stored
    // in player state.
    debugEventProvider.sendDebugEvent("Exo2PlayerLog onAudioDecoderInitialized decoderName ${decoderName} ")
  }

  override fun onAudioDisabled(eventTime: AnalyticsListener.EventTime, decoderCounters: DecoderCounters) {
    super.onAudioDisabled(eventTime, decoderCounters)
    debugEventProvider.sendDebugEvent("onAudioDisabled ")
  }
}

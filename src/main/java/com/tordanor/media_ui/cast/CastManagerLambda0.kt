/*
 * Implements many single-method callback interfaces from Media3, ExoPlayer, Material, Firebase,
 * Google Play services tasks, Cast, MoEngage cards and a CDN parser in one class, with classId
 * choosing what a shared method does. Instances hold no state besides classId. Most methods
 * forward their argument to a static helper of the library that owns the interface. A few carry
 * their own logic: codec scoring, reflective lookup of FLAC and MIDI extractors, inbox sync
 * notification, wrapping image decode errors, and logging cast state changes.
 */
package com.tordanor.media_ui.cast

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import androidx.camera.core.impl.`Config$_CC`
import androidx.media3.common.ParserException
import androidx.media3.common.Player
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.image.ImageDecoderException
import androidx.media3.exoplayer.mediacodec.LoudnessCodecController
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorsFactory
import androidx.media3.extractor.metadata.id3.Id3Decoder
import androidx.media3.extractor.text.SubtitleParser
import androidx.media3.extractor.wav.WavExtractor
import androidx.media3.session.MediaSessionImpl
import androidx.media3.session.MediaSessionStub
import androidx.window.core.`Version$bigInteger$2`
import coil.util._Logs
import com.google.android.datatransport.Transformer
import com.google.android.exoplayer2.Bundleable
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionOverrides
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory
import com.google.android.exoplayer2.video.ColorInfo
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.shape.CornerSize
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender
import com.google.firebase.messaging.FcmBroadcastProcessor
import com.google.firebase.messaging.reporting.MessagingClientEventExtension
import com.google.firebase.platforminfo.LibraryVersionComponent
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.moengage.cards.core.listener.SyncCompleteListener
import com.moengage.cards.core.model.SyncCompleteData
import com.moengage.cards.core.model.enums.SyncType
import com.moengage.cards.ui.`CategoryFragment$$ExternalSyntheticLambda2`
import com.moengage.cards.ui.`CategoryFragment$$ExternalSyntheticLambda3`
import com.moengage.cards.ui.`CategoryFragment$onStop$1`
import com.moengage.cards.ui.internal.NewUpdateHandler
import com.moengage.core.`MoEngage$Companion`
import com.moengage.core.internal.global.GlobalResources
import com.moengage.core.internal.logger.Logger
import com.npaw.analytics.video.cdn.CdnParse
import com.npaw.analytics.video.cdn.CdnParseService
import com.tordanor.android.base_core.qa.SPlog
import java.util.concurrent.ExecutorService
import kotlin.jvm.internal.Intrinsics
import kotlinx.coroutines.internal.Symbol
import androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher
import androidx.media3.exoplayer.source.SampleQueue.SharedSampleMetadata
import androidx.media3.session.MediaSession.ControllerInfo
import java.io.IOException
import java.lang.reflect.Constructor

/**
 * Shared implementation of several single-method interfaces; the behaviour is selected by [classId].
 */
class CastManagerLambda0(val classId: Int) : Consumer<Any?>, DrmSessionManager.DrmSessionReference,
    LoudnessCodecController.LoudnessParameterUpdateListener, MediaCodecUtil.ScoreProvider<Any?>,
    DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier, ExtractorsFactory,
    Id3Decoder.FramePredicate, ListenerSet.Event<Any?>, MediaSessionStub.SessionTask<Any?, MediaSessionImpl>,
    Bundleable.Creator<Bundleable>, CacheKeyFactory, ShapeAppearanceModel.CornerSizeUnaryOperator,
    TextInputLayout.LengthCounter, LibraryVersionComponent.VersionExtractor<Any?>, Transformer<Any?, Any?>,
    Continuation<Any?, Any?>, SuccessContinuation<Any?, Any?>, SyncCompleteListener, CdnParse.IsValidCDN,
    CastStateListener {

    /**
     * The tag is not stored; only classId is kept.
     */
    constructor(tag: String?, classId: Int) : this(classId)

    override fun run(impl: MediaSessionImpl, controller: ControllerInfo, sequenceNumber: Int): Any? {
        when (classId) {
            0 -> {
                `Config$_CC`.m(impl)
                throw NullPointerException()
            }
            else -> {
                `Config$_CC`.m(impl)
                throw NullPointerException()
            }
        }
    }

    /**
     * Every listener is told the playback state is 1, which is Player.STATE_IDLE.
     */
    override fun invoke(listener: Any?) {
        (listener as Player.Listener).onPlaybackStateChanged(1)
    }

    /**
     * classId 1 reports removed DRM keys, 2 reports loaded keys, and 8 releases the sample's DRM
     * session reference. Any other classId treats the event as an ExecutorService and shuts it
     * down.
     */
    override fun accept(event: Any?) {
        when (classId) {
            1 -> (event as EventDispatcher).drmKeysRemoved()
            2 -> (event as EventDispatcher).drmKeysLoaded()
            8 -> (event as SharedSampleMetadata).drmSessionReference.release()
            else -> {
                (event as ExecutorService).shutdown()
            }
        }
    }

    /**
     * No session is held, so releasing does nothing.
     */
    override fun release() {}

    /**
     * The loudness parameters are passed on unchanged.
     */
    override fun onLoudnessParameterUpdate(parameters: Bundle): Bundle = parameters

    /**
     * A higher score ranks a codec earlier. Software codecs named OMX.google or c2.android score
     * 1, and the raw MTK audio decoder scores -1 only below SDK 26. Any other codec scores 0. For
     * example, c2.android.aac.decoder gets 1, and OMX.MTK.AUDIO.DECODER.RAW gets -1 on SDK 25 but
     * 0 on SDK 26.
     */
    override fun getScore(mediaCodecInfo: Any?): Int {
        val codecName: String = (mediaCodecInfo as MediaCodecInfo).name

        when {
            codecName.startsWith("OMX.google") || codecName.startsWith("c2.android") -> {
                return 1
            }
            (Util.SDK_INT >= 26 || codecName != "OMX.MTK.AUDIO.DECODER.RAW") -> {
                return 0
            }

            else -> return -1
        }
    }

    override fun countLength(editable: Editable?): Int {
        return TextInputLayout.`$r8$lambda$ae_b_REtQE9J8sctylgQBMSu39c`(editable)
    }

    override fun apply(cornerSize: CornerSize?): CornerSize {
        return MaskableFrameLayout.`$r8$lambda$rhytvDKmS_NBe3dZK623cLcldLw`(cornerSize)
    }

    /**
     * Each of classId 11, 12 and 13 picks its own helper. Any other classId uses the last one.
     */
    override fun extract(context: Any?): String? {
        return when (classId) {
            11 -> FirebaseCommonRegistrar.`$r8$lambda$5K_XEd3fUx19CnAZSAZ0M1s9qGg`(context as Context)
            12 -> FirebaseCommonRegistrar.`$r8$lambda$lmqwsm474glUdjxQuX0286DJQr0`(context as Context)
            13 -> FirebaseCommonRegistrar.`$r8$lambda$sUt18gVyvEV5RL6q8HJBhUltbQU`(context as Context)
            else -> FirebaseCommonRegistrar.`$r8$lambda$4z_FoKjSmKejlSwMYYMZeC7LsMo`(context as Context)
        }
    }

    /**
     * Supplies only a WAV extractor. The Uri overload below ignores its arguments and returns the
     * same array.
     */
    override fun createExtractors(): Array<Extractor> {
        return arrayOf<Extractor>(WavExtractor())
    }

    override fun buildCacheKey(dataSpec: DataSpec?): String? {
        return CacheKeyFactory.`_lambda$static$0`(dataSpec)
    }

    /**
     * classIds 1 to 5 and 7 each have their own bundle reader. Any other classId, including 6, is
     * read as a VideoSize.
     */
    override fun fromBundle(bundle: Bundle?): Bundleable? {
        when (classId) {
            1 -> return DefaultTrackSelector.Parameters.`$r8$lambda$U98Wdd2EwvvSUOXBjakY0Uxo3EE`(bundle)
            2 -> return DefaultTrackSelector.SelectionOverride.`$r8$lambda$NvZ4OweqBCNRql1Yy7vv2wiHdEU`(bundle)
            3 -> return TrackSelectionOverrides.`$r8$lambda$HcdyYnvjsiamDg1GuS5kTmTk2XM`(bundle)
            4 -> return TrackSelectionOverrides.TrackSelectionOverride.`$r8$lambda$s_5PyV3g_9c8WZohtjRbVO4LGpY`(bundle)
            5 -> return TrackSelectionParameters.`$r8$lambda$7IqjqdFhkNWmWIJyOMUsGWPS58k`(bundle)
            7 -> return ColorInfo.`$r8$lambda$SRsLTOVVRwVPpRNRARPGRQrMdQM`(bundle)
            else -> {
                return VideoSize.`$r8$lambda$1ExUEZYOGg5lLjSnAHRAg3BoMH4`(bundle)
            }
        }
    }

    /**
     * The flag is ignored and the same factory is returned.
     */
    override fun experimentalSetTextTrackTranscodingEnabled(textTrackTranscodingEnabled: Boolean): ExtractorsFactory? {
        return this
    }

    /**
     * The parser factory is ignored and the same factory is returned.
     */
    override fun setSubtitleParserFactory(subtitleParserFactory: SubtitleParser.Factory?): ExtractorsFactory? {
        return this
    }

    /**
     * Reflection errors, such as a missing class or method, propagate to the caller.
     */
    override fun getConstructor(): Constructor<out Extractor>? {
        when (classId) {
            10 -> {
                // isAvailable is called as a static method with a null receiver, and only a
                // Boolean true result counts as available.
                val isFlacExtensionAvailable =
                    true == Class.forName("androidx.media3.decoder.flac.FlacLibrary")
                        .getMethod("isAvailable")
                        .invoke(/* obj= */ null)
                // When FLAC support is unavailable, null is returned and no extractor constructor
                // is looked up.
                return if (isFlacExtensionAvailable) {
                    Class.forName("androidx.media3.decoder.flac.FlacExtractor")
                        .asSubclass(Extractor::class.java)
                        .getConstructor(Int::class.java)
                } else {
                    null
                }
            }
            else -> {
                // classIds other than 10 return the MIDI extractor's no-argument constructor.
                return Class.forName("androidx.media3.decoder.midi.MidiExtractor")
                    .asSubclass(Extractor::class.java)
                    .getConstructor()
            }
        }
    }

    /**
     * classId 19 handles a ConfigContainer. classId 20 and any other classId handle a
     * FetchResponse, each with its own helper.
     */
    @Suppress("UNCHECKED_CAST")
    override fun then(result: Any?): Task<Any?> {
        when (classId) {
            19 -> return FirebaseRemoteConfig.`$r8$lambda$Zxj7vj2VFSzqm5ULSomVu6gUxlM`(result as ConfigContainer) as Task<Any?>
            20 -> return FirebaseRemoteConfig.`$r8$lambda$_JYPoCswQMeSK7ONQc9hg6EWz1E`(result as ConfigFetchHandler.FetchResponse) as Task<Any?>
            else -> return FirebaseRemoteConfig.`$r8$lambda$DICvvb4p9F_D_GB0VOb0xHLqgDE`(result as ConfigFetchHandler.FetchResponse) as Task<Any?>
        }
    }

    /**
     * classId 16 selects one helper and any other classId selects the other. The task is passed
     * through unchanged.
     */
    override fun then(task: Task<Any?>): Any? {
        when (classId) {
            16 -> return FcmBroadcastProcessor.`$r8$lambda$Q4aSwJmV5_m4tEWxTtlyNzTxx_U`(task)
            else -> return FcmBroadcastProcessor.`$r8$lambda$P8TowtAEDvaq2ilhrOtt7mpq4Hk`(task)
        }
    }

    /**
     * classId 15 encodes a Crashlytics report. Any other classId serializes a messaging event
     * extension to bytes.
     */
    override fun apply(t: Any?): Any? {
        if (classId == 15)
            return DataTransportCrashlyticsReportSender.`$r8$lambda$ceNKGaFlE1_IExdHC5OascASr6A`(t as CrashlyticsReport)
        else return (t as MessagingClientEventExtension).toByteArray()
    }

    override fun createExtractors(
        uri: Uri?,
        responseHeaders: Map<String?, List<String?>?>?
    ): Array<out Extractor?>? {
        return createExtractors()
    }

    override fun isValid(
        host: String?,
        origHost: String?,
        reqHost: String?,
        cdnNodeType: CdnParse.CdnNodeType?
    ): Boolean {
        // classId 23 validates through the CdnParse builder helper and any other classId through
        // the CdnParseService helper.
        when (classId) {
            23 -> return CdnParse.Builder.`$r8$lambda$48wAp6bcFS_pg0YEUoQh3KJCbRk`(
                host,
                origHost,
                reqHost,
                cdnNodeType
            )
            else -> return CdnParseService.`$r8$lambda$wZDCequNLy6XYJwSktdQ_mQ_0J8`(host, origHost, reqHost, cdnNodeType)
        }
    }

    /**
     * Null data is ignored. Otherwise the data is logged, and only an inbox-open sync that has
     * updates goes on to notify.
     */
    override fun onSyncComplete(syncCompleteData: SyncCompleteData?) {
        if (syncCompleteData != null) {
            `MoEngage$Companion`.`print$default`(0, null, null, `Version$bigInteger$2`(syncCompleteData, 24), 7)
            if (syncCompleteData.hasUpdates && syncCompleteData.syncType == SyncType.INBOX_OPEN) {
                // Notify the listener registered for this account that new inbox cards are available
                val listener = NewUpdateHandler.listeners[(syncCompleteData.accountMeta as Symbol).symbol]
                        as `CategoryFragment$$ExternalSyntheticLambda2`?
                if (listener != null) {
                    // The fragment that registered the listener is taken from the listener found
                    // for this account's key. An account with no listener is skipped.
                    val fragment = listener.`f$0`
                    val sdkInstance = fragment.sdkInstance
                    // A fragment whose sdkInstance was never set throws
                    // UninitializedPropertyAccessException here, so the return is not reached.
                    if (sdkInstance == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("sdkInstance")
                        return
                    }
                    Logger.`log$default`(sdkInstance.logger, 0, null, null, `CategoryFragment$onStop$1`(fragment, 11), 7)
                    // The fragment update is posted to the main thread, so it runs on the UI
                    // thread whichever thread finished the sync.
                    GlobalResources.mainThread.post(`CategoryFragment$$ExternalSyntheticLambda3`(fragment, 0))
                }
            }
        }
    }

    /**
     * Used as an image decoder.
     */
    companion object {
        @JvmStatic
        @Throws(ImageDecoderException::class)
        fun decode(byteLength: Int, data: ByteArray): Bitmap {
            // A ParserException becomes an ImageDecoderException that reports both lengths. For
            // example, 100 bytes of data with a byteLength of 80 gives "(data.length = 100, input
            // length = 80)". An IOException is wrapped without a message.
            try {
                return _Logs.decode(data, byteLength, null, -1)
            } catch (e: ParserException) {
                throw ImageDecoderException(
                    "Could not decode image data with BitmapFactory. (data.length = " +
                            "${data.size}" + ", input length = " + byteLength +
                            ")",
                    e
                )
            } catch (e: IOException) {
                throw ImageDecoderException(e)
            }
        }
    }

    /**
     * The four known CastState values are mapped to their names. Any other value is logged only as
     * "state changed", with no name following.
     */
    override fun onCastStateChanged(newState: Int) {
        val state =
            when (newState) {
                CastState.NO_DEVICES_AVAILABLE -> "NO_DEVICES_AVAILABLE"
                CastState.NOT_CONNECTED -> "NOT_CONNECTED"
                CastState.CONNECTING -> "CONNECTING"
                CastState.CONNECTED -> "CONNECTED"
                else -> null
            }

        SPlog.d("CastManager", "state changed")
        if (state != null) {
            SPlog.d("CastManager", state)
        }
    }
}

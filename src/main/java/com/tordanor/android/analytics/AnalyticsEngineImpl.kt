package com.tordanor.android.analytics

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.appsflyer.AFInAppEventParameterName
import com.moengage.inapp.MoEInAppHelper
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngine
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.analytics.AnalyticsType
import com.tordanor.android.base_core.qa.SPlog
import io.nats.client.impl.NatsConnectionWriterExternalSyntheticLambda0
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

/**
 * The app's analytics engine: events are queued in arrival order and handed one at a time to
 * [AnalyticsEventCollector], which writes statistics rows through [api] and calls MoEngage and
 * AppsFlyer. The collector keeps its duplicate checks in [lastEvent] and the TV-box flag here.
 */
class AnalyticsEngineImpl(val context: Context, val api: StatisticsApi) : AnalyticsEngine {

    @Volatile
    var lastEvent: AnalyticsEvent? = null

    /** Set by a PlayerStart opened from the TV box's recently-watched row; its playback is not reported. */
    @Volatile
    var lastPLayerItemSourceIsTvBox: Boolean = false

    /** The contentOpenFrom value of playback started from the TV box's recently-watched row. */
    val contentFromRecentlyTvBox: String = CONTENT_FROM_RECENTLY_TV_BOX

    val moEngageEngine: MoEngageEngine = MoEngageEngine

    @Volatile
    var isInAppMessagesInitialized: Boolean = false
        private set

    private val events = Channel<AnalyticsEvent>(Channel.UNLIMITED)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    init {
        scope.launch {
            val collector = AnalyticsEventCollector(this@AnalyticsEngineImpl)
            events.consumeAsFlow().collect { event ->
                // One failing event must not stop the queue.
                try {
                    collector.emit(event)
                } catch (e: Exception) {
                    SPlog.e("Analytics", "event ${event.type.type} failed: $e")
                }
            }
        }
    }

    override fun onEvent(event: AnalyticsEvent) {
        events.trySend(event)
    }

    override fun initMoengageInAppMessages(context: Context) {
        if (!isInAppMessagesInitialized) {
            isInAppMessagesInitialized = true
            // A navigation click opens its URL; the native-rating flag has no rating dialog to show.
            MoEInAppHelper.getInstance().setClickActionListener(
                NatsConnectionWriterExternalSyntheticLambda0({ _: Boolean, url: String? ->
                    if (url != null) {
                        try {
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        } catch (e: ActivityNotFoundException) {
                            SPlog.e("MoEngage", "no app opens $url: $e")
                        }
                    }
                }, null),
            )
            SPlog.d("MoEngage", "in-app messages on")
        }
    }

    /**
     * The columns every statistics row starts with: time, account, profile, device serial,
     * device model, app version and device category, each as a quoted SQL literal.
     */
    fun formCommonPart(): String {
        val config = AppConfigProvider.getConfig()
        val system = config.systemProvider
        return listOf(
            DateFormatUtils.getCurrentTime(),
            config.authData.accountId,
            config.authData.profileId,
            system.serial,
            system.deviceModel,
            system.appVersion,
            MoEngageEngine.getDeviceType(context),
        ).joinToString(",") { sqlLiteral(it) }
    }

    /** A player start: success flag and error code in the last two columns. */
    suspend fun sendPlayerEvent(event: AnalyticsEvent.PlayerStart) {
        val data = event.baseMediaAnalyticData
        api.sendEvent(
            statRow(
                event.type, data.contentId, data.contentType.type, data.contentUrl, "", "",
                data.startPosition, data.fullLength, event.contentIsSuccessShow, event.contentErrorCode,
            ),
        )
    }

    /** A stop: stop position and watched milliseconds in the last two columns. */
    suspend fun sendPlayerStopEvent(event: AnalyticsEvent.StopEvent) {
        val data = event.baseMediaAnalyticData
        api.sendEvent(
            statRow(
                event.type, data.contentId, data.contentType.type, data.contentUrl, event.contentLangAudio, event.contentLangSub,
                data.startPosition, data.fullLength, data.stopPosition, event.durationWatch,
            ),
        )
    }

    /** The AppsFlyer media_play event of a finished playback, with the watched time in whole minutes. */
    fun sendAppsFlyerMediaPlay(context: Context, event: AnalyticsEvent.StopEvent) {
        val data = event.baseMediaAnalyticData
        val appsFlyer = AppsFlyerLib.getInstance()
        appsFlyer.setCustomerUserId(AppConfigProvider.getConfig().authData.accountId)
        val eventValues: MutableMap<String, Any> = HashMap()
        eventValues[AFInAppEventParameterName.CONTENT_TYPE] = data.contentType.appsFlyerType
        eventValues[AFInAppEventParameterName.CONTENT_ID] = data.contentId
        eventValues[AFInAppEventParameterName.CONTENT] = data.contentTitle
        eventValues["media_duration"] = TimeUnit.MILLISECONDS.toMinutes(event.durationWatch)
        appsFlyer.logEvent(context, "media_play", eventValues, object : AppsFlyerRequestListener {
            override fun onSuccess() {}
            override fun onError(code: Int, message: String) {
                SPlog.e("AppsFlyer", "media_play: $code $message")
            }
        })
    }

    private fun statRow(type: AnalyticsType, vararg columns: Any?): String =
        "INSERT INTO stat.info_v1_7 Values(${formCommonPart()},${sqlLiteral(type.type)}," +
            columns.joinToString(",") { sqlLiteral(it) } + ")"

    /** Quoted SQL text; quotes inside are doubled and null is empty. */
    private fun sqlLiteral(value: Any?): String = "'" + (value?.toString() ?: "").replace("'", "''") + "'"

    companion object {
        const val CONTENT_FROM_RECENTLY_TV_BOX = "tv_box_recently_watched"
    }
}

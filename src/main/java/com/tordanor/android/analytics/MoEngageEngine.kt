/*
 * Turns the app's analytics events into MoEngage events with named attributes and queues them for
 * sending. Each send method builds a new Properties object and fills it mostly through
 * setAnalyticsAttr, which leaves out null or empty strings, so missing fields are simply absent
 * from the event. The filled object then goes to trackEvent, which runs the track and a flush as
 * one job on the default SDK instance. Media pause, stop and skip share two helpers: one adds
 * content metadata, the other adds playback position, progress and quality. The object keeps no
 * state of its own; account and config data are read from AppConfigProvider on every call.
 */
package com.tordanor.android.analytics

import android.content.Context
import coil.util._Calls
import coil.util._Contexts
import com.moengage.core.Properties
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.executor.Job
import com.moengage.core.internal.utils.CoreUtils
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.analytics.AnalyticsScreenType
import com.tordanor.android.base_core.domain.analytics.BaseMediaAnalyticData
import com.tordanor.android.base_core.utils.capitalizeFirst
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * Stateless, so its methods can be called from anywhere without setup beyond a configured
 * AppConfigProvider.
 */
object MoEngageEngine {

    /**
     * The event name comes from the page type itself, so each screen type is reported as its own
     * MoEngage event.
     */
    internal fun sendMoEngagePageView(context: Context, analyticsEvent: AnalyticsEvent.PageView) {
        val properties = Properties(0)
        val settingsData = AppConfigProvider.getConfig().authData

        // Each screen type adds its own attribute set. Types not listed fall into else and still
        // send, carrying only user_profile_id.
        when (analyticsEvent.pageType) {
            AnalyticsScreenType.EVENTVIEW -> {
                setAnalyticsAttr(properties, "title", analyticsEvent.title)
                setAnalyticsAttr(properties, "start_date", analyticsEvent.start_date)
            }

            AnalyticsScreenType.CHANNELVIEW -> {
                setAnalyticsAttr(properties, "title", analyticsEvent.title)
                setAnalyticsAttr(properties, "program_name", analyticsEvent.program_name)
                setAnalyticsAttr(properties, "category", analyticsEvent.category)
            }

            AnalyticsScreenType.CATCHUPVIEW -> {
                setAnalyticsAttr(properties, "title", analyticsEvent.title)
                setAnalyticsAttr(properties, "category", analyticsEvent.category)
                setAnalyticsAttr(properties, "program_name", analyticsEvent.program_name)
            }

            AnalyticsScreenType.TVSHOWVIEW -> {
                setAnalyticsAttr(properties, "title", analyticsEvent.title)
                setAnalyticsAttr(properties, "season", analyticsEvent.season)
                setAnalyticsAttr(properties, "episode", analyticsEvent.episode)
                setAnalyticsAttr(properties, "star", analyticsEvent.star)
                setAnalyticsAttr(properties, "director", analyticsEvent.director)
                setAnalyticsAttr(properties, "category", analyticsEvent.category)
            }

            AnalyticsScreenType.MOVIEVIEW -> {
                setAnalyticsAttr(properties, "title", analyticsEvent.title)
                setAnalyticsAttr(properties, "star", analyticsEvent.star)
                setAnalyticsAttr(properties, "director", analyticsEvent.director)
                setAnalyticsAttr(properties, "category", analyticsEvent.category)
            }

            AnalyticsScreenType.SEARCH -> {
                setAnalyticsAttr(properties, "keyword", analyticsEvent.keyword)
                // Counts are turned into strings so they pass through setAnalyticsAttr; a count of
                // 0 becomes "0", which is not empty and is still sent.
                setAnalyticsAttr(properties, "no_return_item", analyticsEvent.no_return_item.toString())
                setAnalyticsAttr(properties, "content_type", analyticsEvent.content_type)
            }

            AnalyticsScreenType.HOMEPAGE -> {
                setAnalyticsAttr(properties, "no_shelf_display", analyticsEvent.no_shelf_display.toString())
                setAnalyticsAttr(properties, "device_category", getDeviceType(context))
            }

            else -> {}
        }

        // The account and profile ids are joined with an underscore, e.g. account 12 and profile 3
        // give "12_3". The same format is built in the shelf, scroll, profile and media methods.
        setAnalyticsAttr(properties, "user_profile_id", settingsData.accountId.toString() + "_" + settingsData.profileId.toString())
        trackEvent(context = context, properties = properties, eventName = analyticsEvent.pageType.type)
    }

    /**
     * Tablet is checked before television, so a device that reports both is labelled "Android
     * Tablet". Anything that is neither falls back to "Android Mobile".
     */
    internal fun getDeviceType(context: Context): String = if (CoreUtils.isTablet(context)) {
        "Android Tablet"
    } else if (CoreUtils.isTelevision(context)) "Android TV" else "Android Mobile"

    internal fun sendMoEngageAppPartnerActivate(context: Context, analyticsEvent: AnalyticsEvent.MoenAppPartnerActivate) {
        val properties = Properties(0)
        setAnalyticsAttr(properties, "app_partner", analyticsEvent.partnerName)
        trackEvent(context, properties, analyticsEvent.type.type)
    }

    internal fun sendMoEngageBannerClick(context: Context, analyticsEvent: AnalyticsEvent.MoenBannerClick) {
        val properties = Properties(0)
        // Added directly rather than through setAnalyticsAttr, so it is only skipped when null.
        analyticsEvent.bannerPositionClick?.let { properties.addAttribute(it, "banner_position_click") }

        // Only the first letter of the resource type is changed; a null type yields null and the
        // attribute is left out.
        setAnalyticsAttr(properties, "resource_type", analyticsEvent.resourceType?.capitalizeFirst())
        analyticsEvent.contentType?.let {
            if (it.isNotEmpty()) setAnalyticsAttr(properties, "content_type", analyticsEvent.contentType)
        }
        setAnalyticsAttr(properties, "redirect", analyticsEvent.redirect)
        setAnalyticsAttr(properties, "device_category", getDeviceType(context))

        trackEvent(context, properties, "banner_click")
    }

    internal fun sendMoEngageShelfClick(context: Context, analyticsEvent: AnalyticsEvent.MoenShelfClick) {
        val settingsData = AppConfigProvider.getConfig().authData
        val properties = Properties(0)
        setAnalyticsAttr(properties, "shelf_name", analyticsEvent.shelfName)
        setAnalyticsAttr(properties, "position_click", analyticsEvent.positionClick)
        setAnalyticsAttr(properties, "title", analyticsEvent.title)
        setAnalyticsAttr(properties, "user_profile_id", settingsData.accountId.toString() + "_" + settingsData.profileId.toString())
        setAnalyticsAttr(properties, "device_category", getDeviceType(context))
        trackEvent(context, properties, "shelf_click")
    }

    internal fun sendMoEngageHomepageScroll(context: Context, analyticsEvent: AnalyticsEvent.MoenHomepageScroll) {
        val settingsData = AppConfigProvider.getConfig().authData
        val properties = Properties(0)
        setAnalyticsAttr(properties, "scroll_depth", analyticsEvent.scrollDepth)
        setAnalyticsAttr(properties, "user_profile_id", settingsData.accountId.toString() + "_" + settingsData.profileId.toString())
        setAnalyticsAttr(properties, "device_category", getDeviceType(context))
        trackEvent(context, properties, "homepage_scroll")
    }

    internal fun sendMoEngageProfileSelected(context: Context, analyticsEvent: AnalyticsEvent.ProfileSelected) {
        val appConfig = AppConfigProvider.getConfig()
        val settingsData = appConfig.authData
        val properties = Properties(0)
        // The birthday is set as a user attribute, not as an event property, and only when the
        // account info has a date of birth.
        appConfig.userAccountInfo?.dateOfBirth?.let {
            _Calls.setUserAttribute(
                context,
                DateFormatUtils.fromDateToTimeZoneShortDateBirthDate(appConfig.userAccountInfo!!.dateOfBirth!!),
                "birthday"
            )
        }
        setAnalyticsAttr(properties, "user_profile_id", settingsData.accountId.toString() + "_" + settingsData.profileId.toString())
        trackEvent(context, properties, analyticsEvent.type.type)
    }

    internal fun playPartner(analyticsEvent: AnalyticsEvent.PlayPartner, context: Context) {
        val properties = Properties(0)
        setAnalyticsAttr(properties, "app_partner", analyticsEvent.partner)
        setAnalyticsAttr(properties, "title", analyticsEvent.contentName)
        setAnalyticsAttr(properties, "content_type", analyticsEvent.contentType.moengageType)
        trackEvent(context, properties, analyticsEvent.type.type)
    }

    internal fun sendMoEngageNotificationViewEvent(analyticsEvent: AnalyticsEvent.MoengageNotificationView, context: Context) {
        val properties = Properties(0)
        // The view flag is always the fixed string "1".
        setAnalyticsAttr(properties, "view", "1")
        setAnalyticsAttr(properties, "device_category", getDeviceType(context))
        trackEvent(context, properties, analyticsEvent.type.type)
    }

    internal fun sendMoEngageNotificationClickEvent(analyticsEvent: AnalyticsEvent.MoengageNotificationClick, context: Context) {
        val properties = Properties(0)
        setAnalyticsAttr(properties, "click", analyticsEvent.click)
        setAnalyticsAttr(properties, "Campaign Name", analyticsEvent.campaingName)
        setAnalyticsAttr(properties, "title", analyticsEvent.title)
        trackEvent(context, properties, analyticsEvent.type.type)
    }

    internal fun sendMoEngageMediaPause(context: Context, analyticsEvent: AnalyticsEvent.MoenPauseEvent) {
        val properties = Properties(0)
        // Pause, stop and skip all add the same two shared parameter sets first, then their own
        // fields on top.
        addBaseMoEngageMediaParams(analyticsEvent.baseMediaAnalyticData, properties, context)
        addBaseMoEngageMediaParamsForInProgressStream(analyticsEvent.baseMediaAnalyticData, properties)
        setAnalyticsAttr(properties, "stop_point", convertMillisToTimeString(analyticsEvent.baseMediaAnalyticData.stopPosition))

        trackEvent(context = context, properties = properties, eventName = "media_pause")
    }

    internal fun sendMoEngageMediaStop(context: Context, analyticsEvent: AnalyticsEvent.StopEvent) {
        val baseConfig = AppConfigProvider.getConfig()
        val properties = Properties(0)
        addBaseMoEngageMediaParams(analyticsEvent.baseMediaAnalyticData, properties, context)
        addBaseMoEngageMediaParamsForInProgressStream(analyticsEvent.baseMediaAnalyticData, properties)

        setAnalyticsAttr(properties, "main_subscription_name", baseConfig.subscriptionName)
        // The watched duration is converted from milliseconds to whole seconds, dropping any
        // remainder, e.g. 125900 ms gives 125.
        TimeUnit.MILLISECONDS.toSeconds(analyticsEvent.durationWatch)
            .toInt()
            .let { properties.addAttribute(it, "duration_watch") }


        setAnalyticsAttr(properties, "stop_point", convertMillisToTimeString(analyticsEvent.baseMediaAnalyticData.stopPosition))
        // The add-on name is only attached when one is present.
        if (analyticsEvent.addOnName.isNotEmpty()) {
            setAnalyticsAttr(properties, "add-on_name", analyticsEvent.addOnName)
        }

        trackEvent(context = context, properties = properties, eventName = "media_stop")
    }

    internal fun sendMoEngageMediaSkip(context: Context, analyticsEvent: AnalyticsEvent.SkipEvent) {
        val properties = Properties(0)
        addBaseMoEngageMediaParams(analyticsEvent.baseMediaAnalyticData, properties, context)
        addBaseMoEngageMediaParamsForInProgressStream(analyticsEvent.baseMediaAnalyticData, properties)
        setAnalyticsAttr(properties, "stop_point", convertMillisToTimeString(analyticsEvent.baseMediaAnalyticData.stopPosition))

        trackEvent(context = context, properties = properties, eventName = "media_skip")
    }

    /**
     * Adds progress data measured against the content length, all taken from stopPosition and
     * fullLength in milliseconds.
     */
    internal fun addBaseMoEngageMediaParamsForInProgressStream(data: BaseMediaAnalyticData, properties: Properties) {
        with(AppConfigProvider.getConfig()) {
            setAnalyticsAttr(properties, "watch_duration", convertMillisToTimeString(data.stopPosition))
            setAnalyticsAttr(properties, "total_duration", convertMillisToTimeString(data.fullLength))
            // watch_threshold is only added when the total length is known.
            data.fullLength?.let {
                val progressPercent = data.stopPosition.toFloat() / it
                // The ratio is sent as a whole percent, e.g. stop 90000 ms of 360000 ms gives
                // 0.25, then 25. A zero length gives NaN or Infinity, which falls outside 0..1, so
                // 0 is sent. A stop past the end is also sent as 0.
                properties.addAttribute(if (progressPercent in 0f..1f) (progressPercent * 100).roundToInt() else 0, "watch_threshold")
            }
            setAnalyticsAttr(properties, "network_type", _Contexts.getNetworkTypeString(networkType))
            data.streamingQuality?.let {
                properties.addAttribute(it, "streaming_quality")
            }
            // No min_consume is sent when playback has not moved past position 0.
            if (data.stopPosition > 0) {
                // watched time rounded to the nearest whole minute
                val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(data.stopPosition)
                val minutesConsumed = totalSeconds / 60
                val remainingSeconds = totalSeconds % 60
                // Only a remainder above 30 seconds rounds up. For example, 150 s gives 2 min 30 s
                // and stays 2, while 151 s gives 3.
                val roundedMinutes = if (remainingSeconds > 30) minutesConsumed + 1 else minutesConsumed

                properties.addAttribute(roundedMinutes, "min_consume")
            }
        }
    }

    /**
     * Adds the content metadata and the user and device fields shared by every media event. Null
     * or empty fields are left out.
     */
    internal fun addBaseMoEngageMediaParams(data: BaseMediaAnalyticData, properties: Properties, context: Context) {
        val settingsData = AppConfigProvider.getConfig().authData

        setAnalyticsAttr(properties, "title", data.contentTitle)
        setAnalyticsAttr(properties, "category", data.contentOpenFrom)
        setAnalyticsAttr(properties, "content_type", data.contentType.moengageType)
        setAnalyticsAttr(properties, "program_name", data.programName)
        setAnalyticsAttr(properties, "season", data.season)
        setAnalyticsAttr(properties, "episode", data.episode)
        setAnalyticsAttr(properties, "star", data.star)
        setAnalyticsAttr(properties, "director", data.director)
        // The start point uses the same HH:MM:SS format as stop_point.
        setAnalyticsAttr(properties, "start_point", convertMillisToTimeString(data.startPosition))
        setAnalyticsAttr(properties, "device_category", getDeviceType(context))
        setAnalyticsAttr(properties, "user_profile_id", settingsData.accountId.toString() + "_" + settingsData.profileId.toString())
    }

    /**
     * Formats a millisecond position as zero-padded HH:MM:SS, e.g. 3723000 ms gives "01:02:03".
     */
    internal fun convertMillisToTimeString(millis: Long?): String {
        val totalMillis = try {
            // A null input counts as 0.
            millis?.toInt() ?: 0
        } catch (e: NumberFormatException) {
            0
        }

        // Zero or negative values skip the arithmetic and give "00:00:00".
        if (totalMillis > 0) {
            val hours = totalMillis / (1000 * 60 * 60)
            val minutes = (totalMillis % (1000 * 60 * 60)) / (1000 * 60)
            val seconds = ((totalMillis % (1000 * 60 * 60)) % (1000 * 60)) / 1000

            return String.format("%02d:%02d:%02d", hours, minutes, seconds)
        }
        return "00:00:00"
    }

    /**
     * This is the only filter on string attributes. A null or empty value adds nothing, so callers
     * can pass optional fields without checking them first.
     */
    internal fun setAnalyticsAttr(properties: Properties, key: String, value: String?) {
        if (value != null && value.isNotEmpty()) {
            // The value comes first and the key second, the reverse of this method's own parameter
            // order.
            properties.addAttribute(value, key)
        }
    }

    /**
     * The work runs on the SDK's task handler instead of the caller's thread. If no default SDK
     * instance exists, the event is dropped without any error.
     */
    fun trackEvent(context: Context, properties: Properties, eventName: String) {
        SdkInstanceManager.defaultInstance?.let { instance ->
            instance.taskHandler.submit(
                Job("TRACK_EVENT", false) {
                    val core = instance.core
                    // Flush is called right after each track, inside the same job, so the two
                    // always run in this order.
                    core.trackEvent(context, eventName, properties)
                    core.flush(context = context)
                },
            )
        }
    }
}

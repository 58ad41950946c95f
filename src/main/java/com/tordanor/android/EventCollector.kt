/*
 * Consumes analytics events from a flow and turns each one into reports: SQL INSERT rows for the
 * statistics table sent through engine.api.sendEvent, MoEngage user attributes and tracked events,
 * AppsFlyer events, and calls on StatisticEngine.statGatherImpl. emit tests the event's subtype in
 * a chain of if blocks, and the matching block handles it and returns (Logout by reaching the end
 * of the chain). Shared state lives on the AnalyticsEngineImpl passed in. lastEvent lets several
 * event kinds drop an immediate repeat, lastPLayerItemSourceIsTvBox set by PlayerStart mutes later
 * PlayEvent and StopEvent reports, and currentPlayEvent set by PlayEvent feeds the rewind, skip,
 * pause and stop events that follow.
 */
package com.tordanor.android

import android.content.Context
import android.text.TextUtils
import coil.size.Dimension
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.moengage.core.Properties
import com.moengage.core.internal.CoreInstanceProvider
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.executor.Job
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.analytics.AnalyticsType
import com.tordanor.android.base_core.domain.analytics.getMediaStatisticContentTypeByAnalyticContentType
import com.tordanor.android.base_core.domain.main_frame.StatisticEngine
import com.tordanor.android.base_core.qa.SPlog
import kotlinx.coroutines.flow.FlowCollector
import java.util.TimeZone

/**
 * Keeps no field besides engine; repeat filtering and playback state are read from and written to
 * that engine, whose api and context it also uses.
 */
class EventCollector(val engine: AnalyticsEngineImpl) : FlowCollector<AnalyticsEvent> {
    /**
     * Doubles every single quote so the value can sit inside a '...' SQL literal, e.g. O'Neil
     * becomes O''Neil; a null value is written as the text null, because toString on a null Any?
     * yields "null".
     */
    private fun sqlText(value: Any?): String = value.toString().replace("'", "''")

    /**
     * Called once per value by the flow being collected; each branch reports its event and
     * returns, so at most one branch runs per value, and an exception thrown here ends the
     * collection.
     */
    override suspend fun emit(value: AnalyticsEvent) {

        if (value is AnalyticsEvent.SessionStart) {
            // A SessionStart right after another SessionStart is dropped; any other recorded event
            // in between lets it through, since only lastEvent is compared.
            if (engine.lastEvent is AnalyticsEvent.SessionStart) return
            // Row layout: the common columns from formCommonPart, then event type, content id,
            // content type, url, audio language, subtitle language, start position, full length
            // and two trailing columns; session rows fill all but the event type with empty
            // literals.
            val query = "INSERT INTO stat.info_v1_7 Values(" +
                    AnalyticsEngineImpl.formCommonPart() +
                    "," +
                    "'" + AnalyticsType.SessionStart.type + "'" +  // event type
                    "," + "''" +  // content id
                    "," + "''" +  // content type
                    "," + "''" +  // content url
                    "," + "''" +  // audio lang
                    "," + "''" +  // sub lang
                    "," + "''" +  // start position
                    "," + "''" +  // full length
                    "," + "''" + "," + "''" +
                    ")"
            engine.api.sendEvent(query)
            // Recording the event after sending is what lets the check above drop the next repeat.
            engine.lastEvent = value
            return
        }

        if (value is AnalyticsEvent.SessionStop) {
            // Same repeat guard as for SessionStart, keyed on SessionStop.
            if (engine.lastEvent is AnalyticsEvent.SessionStop) return
            val query = "INSERT INTO stat.info_v1_7 Values(" +
                    AnalyticsEngineImpl.formCommonPart() +
                    "," +
                    "'" + AnalyticsType.SessionStop.type + "'" +  // event type
                    "," + "''" +  // content id
                    "," + "''" +  // content type
                    "," + "''" +  // content url
                    "," + "''" +  // audio lang
                    "," + "''" +  // sub lang
                    "," + "''" +  // start position
                    "," + "''" +  // full length
                    "," + "''" + "," + "''" +
                    ")"
            engine.api.sendEvent(query)
            engine.lastEvent = value
            return
        }

        if (value is AnalyticsEvent.Login) {

            // Sets up MoEngage in-app messages through the engine the provider holds; when the
            // provider returns null this step is skipped and the rest of the login reporting still
            // runs.
            AnalyticsEngineProvider.getAnalyticsEngine()?.let {
                it.initMoengageInAppMessages(engine.context)
            }

            val context = engine.context
            val config = AppConfigProvider.config
            val authData = config.authData
            val userInfo = config.userAccountInfo

            // A missing account id becomes an empty string, which is then used both as the unique
            // id and as the account_number attribute.
            val uniqueId = authData.accountId ?: ""
            // The unique id is set only when a default MoEngage SDK instance exists; the user
            // attributes below are written regardless.
            SdkInstanceManager.defaultInstance?.let {
                engine.context.apply { Dimension.setUniqueId(this, uniqueId, it) }
            }

            context.apply {
                Dimension.setUserAttribute(this, userInfo?.firstName ?: "", "USER_ATTRIBUTE_USER_FIRST_NAME")
            }

            context.apply {
                Dimension.setUserAttribute(this, authData.lastName ?: "", "USER_ATTRIBUTE_USER_LAST_NAME")
            }

            context.apply {
                Dimension.setUserAttribute(this, userInfo?.username ?: "", "USER_ATTRIBUTE_USER_NAME")
            }
            val phoneNumber = userInfo?.phoneNumber ?: ""
            // The mobile attribute is written only for a non-blank number, whereas the phone
            // attribute further down is written even when empty.
            if (phoneNumber.isNotBlank()) {
                context.apply {
                    Dimension.setUserAttribute(this, phoneNumber, "USER_ATTRIBUTE_USER_MOBILE")
                }
            }

            context.apply {
                Dimension.setUserAttribute(this, userInfo?.email ?: "", "USER_ATTRIBUTE_USER_EMAIL")
            }

            context.apply {
                Dimension.setUserAttribute(this, uniqueId, "account_number")
            }

            context.apply {
                Dimension.setUserAttribute(this, authData.profileId ?: "", "subscriber_id")
            }

            context.apply {
                Dimension.setUserAttribute(this, userInfo?.foreignPlatformSubscriberId ?: "", "SSOID")
            }

            context.apply {
                Dimension.setUserAttribute(this, userInfo?.registrationDate ?: "", "registration_timestamp")
            }

            context.apply {
                Dimension.setUserAttribute(this, "${userInfo?.firstName} ${authData.lastName}", "name")
            }

            context.apply {
                Dimension.setUserAttribute(this, userInfo?.email ?: "", "email")
            }

            context.apply {
                Dimension.setUserAttribute(this, userInfo?.phoneNumber ?: "", "phone")
            }

            // Each profile gets its own numbered attribute starting at 1, e.g. account id 42 with
            // profiles 7 and 9 gives User_profile_id_1 = 42_7 and User_profile_id_2 = 42_9; a null
            // list writes none.
            value.profiles?.forEachIndexed { i, profile ->
                context.apply {
                    Dimension.setUserAttribute(this, "${authData.accountId}_${profile.id}", "User_profile_id_${i + 1}")
                }
            }

            context.apply {
                Dimension.setUserAttribute(this, "3.12.336", "current_app_version")
            }

            val registrationDate = userInfo?.registrationDate
            // Null when there is no account info or no registration date; otherwise the
            // registration date in its short date form for the VST zone.
            val date: String? =
                if (userInfo == null || registrationDate == null) {
                    null
                } else {
                    DateFormatUtils.fromDateToTimeZoneShortDate(registrationDate, TimeZone.getTimeZone("VST"))
                }

            // first_login is true only when that short date string equals the current short string
            // from getCurrentTimeShort; a null date gives false.
            val firstLogin = (date == DateFormatUtils.getCurrentTimeShort())

            // Attributes for the MoEngage login event, filled through setAnalyticsAttr, which
            // receives values that may be null.
            val attributes = Properties()
            AnalyticsEngineImpl.setAnalyticsAttr(attributes, "account_number", authData.accountId)
            AnalyticsEngineImpl.setAnalyticsAttr(attributes, "subscriber_id", authData.subscriberID)
            AnalyticsEngineImpl.setAnalyticsAttr(attributes, "SSOID", userInfo?.foreignPlatformSubscriberId)

            AnalyticsEngineImpl.setAnalyticsAttr(
                attributes,
                "registration_timestamp",
                if (userInfo == null || registrationDate == null) null else DateFormatUtils.fromDateToTimeZoneDate(
                    registrationDate,
                    TimeZone.getTimeZone("VST")
                )
            )

            AnalyticsEngineImpl.setAnalyticsAttr(attributes, "email", userInfo?.email)
            AnalyticsEngineImpl.setAnalyticsAttr(attributes, "phone", userInfo?.phoneNumber)
            AnalyticsEngineImpl.setAnalyticsAttr(attributes, "first_login", firstLogin.toString())
            AnalyticsEngineImpl.setAnalyticsAttr(attributes, "device_category", AnalyticsEngineImpl.getDeviceType(context))

            val eventName = "login"
            SPlog.d("MoEngage", "event: $eventName")
            // Tracking runs as a job on the SDK's task handler rather than inline, and is skipped
            // when no default instance exists.
            SdkInstanceManager.defaultInstance?.let { instance ->
                val job = Job("TRACK_EVENT", false) {
                    CoreInstanceProvider.getControllerForInstance(instance).trackEvent(context, eventName, attributes)
                }
                instance.taskHandler.submit(job)
            }

            val af_config = AppConfigProvider.config
            val af_authData = af_config.authData
            val af_userInfo = af_config.userAccountInfo
            // The customer user id is set before logEvent so the af_login event carries the
            // account id.
            AppsFlyerLib.getInstance().setCustomerUserId(af_authData.accountId)

            val eventValues: MutableMap<String, Any> = HashMap()

            eventValues["last_login_timestamp"] = DateFormatUtils.getCurrentTime()

            // Empty string when there is no registration date or when fromDateForAppsFlyer returns
            // null, so the map never holds a null value.
            eventValues["registration_timestamp"] =
                af_userInfo?.registrationDate?.let {
                    DateFormatUtils.fromDateForAppsFlyer(
                        it,
                        TimeZone.getTimeZone("VST")
                    ) ?: ""
                } ?: ""

            // The listener does nothing on success or error, so the outcome of the AppsFlyer send
            // is not seen by this code.
            AppsFlyerLib.getInstance().logEvent(engine.context, /* eventName = */ "af_login",
                /* eventValues = */ eventValues,
                object : AppsFlyerRequestListener {
                    override fun onSuccess() {}
                    override fun onError(code: Int, description: String) {}
                }
            )
            // Login does not update lastEvent, so each login is reported, even twice in a row.
            return
        }

        // This block has no return; none of the later type checks match a Logout, so emit ends
        // after it.
        if (value is AnalyticsEvent.Logout) {
            val context = engine.context
            SPlog.d("MoEngage", "event: logout")
            // Logout goes only to MoEngage, as a LOGOUT_USER job on the instance's task handler;
            // nothing happens without a default instance.
            SdkInstanceManager.defaultInstance?.let {
                val controller = CoreInstanceProvider.getControllerForInstance(it)
                val sdkInstance = controller.sdkInstance
                try {
                    sdkInstance.taskHandler.submit(Job("LOGOUT_USER", false) {
                        controller.logoutUser(context, false)
                    })
                } catch (e: Throwable) {
                    // Anything thrown while building or submitting the job is logged through the
                    // SDK logger instead of escaping emit.
                    sdkInstance.logger.log(1, e) { "logoutUser() : " }
                }
            }

        }

        if (value is AnalyticsEvent.FavoriteAdded) {
            val lastEvent = engine.lastEvent
            // Only a repeat for the same content id is dropped; adding a different item right
            // after is still reported.
            if (lastEvent is AnalyticsEvent.FavoriteAdded && lastEvent.contentId == value.contentId) {
                return
            }

            // Same row layout as the session rows, with content id, content type and url filled;
            // id and url pass through sqlText for quote escaping.
            val query = "INSERT INTO stat.info_v1_7 Values(" +
                    AnalyticsEngineImpl.formCommonPart() +
                    "," +
                    "'" + value.type.type + "'" +  // event type
                    "," + "'" + sqlText(value.contentId) + "'" +  // content id
                    "," + "'" + value.contentType.type + "'" +  // content type
                    "," + "'" + sqlText(value.contentUrl) + "'" +  // content url
                    "," + "''" +  // audio lang
                    "," + "''" +  // sub lang
                    "," + "''" +  // start position
                    "," + "''" +  // full length
                    "," + "''" + "," + "''" +
                    ")"
            engine.api.sendEvent(query)

            val context = engine.context
            val authData = AppConfigProvider.config.authData
            val eventCustomAttributes = Properties()
            AnalyticsEngineImpl.setAnalyticsAttr(eventCustomAttributes, "title", value.contentName)
            AnalyticsEngineImpl.setAnalyticsAttr(eventCustomAttributes, "category", value.contentCategory)
            AnalyticsEngineImpl.setAnalyticsAttr(eventCustomAttributes, "content_type", value.contentType.moengageType)
            AnalyticsEngineImpl.setAnalyticsAttr(eventCustomAttributes, "favorite_status", "Yes")
            // Joins account and profile id with an underscore, e.g. 42 and 7 give 42_7.
            AnalyticsEngineImpl.setAnalyticsAttr(eventCustomAttributes, "user_profile_id", "${authData.accountId}_${authData.profileId}")

            val eventName = "favorite_click"
            SPlog.d("MoEngage", "event: $eventName")
            SdkInstanceManager.defaultInstance?.let { instance ->
                val job = Job("TRACK_EVENT", false) {
                    CoreInstanceProvider.getControllerForInstance(instance).trackEvent(context, eventName, eventCustomAttributes)
                }
                instance.taskHandler.submit(job)
            }

            //af:
            val context_af = engine.context
            val authData_af = AppConfigProvider.config.authData
            // media_duration comes from a colon-separated string; an absent or empty value, or a
            // part that is not an integer, gives null and the key is left out of eventValues.
            val duration = try {
                value.mediaDuration
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { mediaDuration ->
                        mediaDuration.split(':').map { it.toInt() }.let { values ->
                            values[0] * 60 +           // hours
                                    values[1] +             // minutes
                                    (values[2] / 30)       // seconds
                        }
                    }
            } catch (e: NumberFormatException) {
                null
            }

            // Set before logEvent so media_saved is tied to the account id.
            AppsFlyerLib.getInstance().setCustomerUserId(authData_af.accountId)
            val eventValues = HashMap<String, Any>()
            eventValues["af_content_type"] = value.contentType.appsFlyerType
            eventValues["af_content_id"] = value.contentId
            eventValues["af_content"] = value.contentName
            duration?.let { eventValues["media_duration"] = duration }

            AppsFlyerLib.getInstance().logEvent(
                context_af, /* eventName = */
                "media_saved",
                /* eventValues = */eventValues,
                object : AppsFlyerRequestListener {
                    override fun onSuccess() {}
                    override fun onError(code: Int, description: String) {}
                }
            )

            // lastEvent is set only after the SQL, MoEngage and AppsFlyer reports, so the repeat
            // check covers the whole block.
            engine.lastEvent = value
            return
        }

        // Mirrors FavoriteAdded with favorite_status No, but sends no AppsFlyer event.
        if (value is AnalyticsEvent.FavoriteRemoved) {
            val lastEvent = engine.lastEvent
            if (lastEvent is AnalyticsEvent.FavoriteRemoved && lastEvent.contentId == value.contentId) {
                return
            }

            val query = "INSERT INTO stat.info_v1_7 Values(" +
                    AnalyticsEngineImpl.formCommonPart() +
                    "," +
                    "'" + value.type.type + "'" +  // event type
                    "," + "'" + sqlText(value.contentId) + "'" +  // content id
                    "," + "'" + value.contentType.type + "'" +  // content type
                    "," + "'" + sqlText(value.contentUrl) + "'" +  // content url
                    "," + "''" +  // audio lang
                    "," + "''" +  // sub lang
                    "," + "''" +  // start position
                    "," + "''" +  // full length
                    "," + "''" + "," + "''" +
                    ")"
            engine.api.sendEvent(query)

            val context = engine.context
            val authData = AppConfigProvider.config.authData
            val eventCustomAttributes = Properties()
            AnalyticsEngineImpl.setAnalyticsAttr(eventCustomAttributes, "title", value.contentName)
            AnalyticsEngineImpl.setAnalyticsAttr(eventCustomAttributes, "category", value.contentCategory)
            AnalyticsEngineImpl.setAnalyticsAttr(eventCustomAttributes, "content_type", value.contentType.moengageType)
            AnalyticsEngineImpl.setAnalyticsAttr(eventCustomAttributes, "favorite_status", "No")
            AnalyticsEngineImpl.setAnalyticsAttr(eventCustomAttributes, "user_profile_id", "${authData.accountId}_${authData.profileId}")

            val eventName = "favorite_click"
            SPlog.d("MoEngage", "event: $eventName")
            SdkInstanceManager.defaultInstance?.let { instance ->
                val job = Job("TRACK_EVENT", false) {
                    CoreInstanceProvider.getControllerForInstance(instance).trackEvent(context, eventName, eventCustomAttributes)
                }
                instance.taskHandler.submit(job)
            }

            engine.lastEvent = value
            return
        }

        if (value is AnalyticsEvent.Search) {
            val lastEvent = engine.lastEvent
            // A search is dropped only when both the content type and the query text match the
            // previous Search event.
            if (lastEvent is AnalyticsEvent.Search
                && lastEvent.contentType == value.contentType
                && lastEvent.q == value.q
            ) {
                return
            }

            // The query text goes into the content id column with its quotes doubled inline, the
            // same escaping sqlText applies.
            val query = "INSERT INTO stat.info_v1_7 Values(" +
                    AnalyticsEngineImpl.formCommonPart() +
                    "," +
                    "'" + value.type.type + "'" +  // event type
                    "," + "'" + value.q.replace("'", "''") + "'" +  // content id, quotes escaped for the SQL literal
                    "," + "'" + value.contentType.type + "'" +  // content type
                    "," + "''" +  // content url
                    "," + "''" +  // audio lang
                    "," + "''" +  // sub lang
                    "," + "''" +  // start position
                    "," + "''" +  // full length
                    "," + "''" + "," + "''" +
                    ")"

            engine.api.sendEvent(query)
            engine.lastEvent = value
            return
        }

        if (value is AnalyticsEvent.PlayEvent) {
            val lastEvent = engine.lastEvent
            // A PlayEvent is dropped when the previous event was a PlayEvent with the same content
            // id or, on its own, the same start position.
            if (lastEvent is AnalyticsEvent.PlayEvent
                && (lastEvent.contentId == value.contentId || lastEvent.startPosition == value.startPosition)
            ) {
                return
            }

            // While the current item came from the recent TV box source (flag set in the
            // PlayerStart branch), play events are not reported at all and lastEvent is left
            // unchanged.
            if (engine.lastPLayerItemSourceIsTvBox) {
                return
            }

            // onMediaStart is called only for non-empty, all-digit content ids; the isNotEmpty
            // check is needed because isDigitsOnly returns true for an empty string.
            if (value.contentId.isNotEmpty() && TextUtils.isDigitsOnly(value.contentId)) {
                StatisticEngine.statGatherImpl.onMediaStart()
            }

            // Every playback column is filled here, each passed through sqlText except the type
            // values, followed by the two trailing empty columns.
            val query = "INSERT INTO stat.info_v1_7 Values(" +
                    AnalyticsEngineImpl.formCommonPart() + "," +
                    "'" + value.type.type + "','" + sqlText(value.contentId) + "','" + value.contentType.type + "','" + sqlText(value.contentUrl) + "','" + sqlText(value.contentLangAudio) + "','" + sqlText(value.contentLangSub) + "','" + sqlText(value.startPosition) + "','" + sqlText(value.fullLength) + "'," +
                    "" + "'','" + "'" +
                    ")"

            engine.api.sendEvent(query)

            val context = engine.context

            // Stored so the later RewindEvent, SkipEvent, MoenPauseEvent and MoenStopEvent
            // branches can report against this play event.
            engine.currentPlayEvent = value

            //moengage
            val authData = AppConfigProvider.config.authData
            val eventCustomAttributes = Properties()

            AnalyticsEngineImpl.setAnalyticsAttr(eventCustomAttributes, "title", value.contentTitle)
            AnalyticsEngineImpl.setAnalyticsAttr(eventCustomAttributes, "category", value.contentOpenFrom)
            AnalyticsEngineImpl.setAnalyticsAttr(eventCustomAttributes, "content_type", value.contentType.moengageType)
            AnalyticsEngineImpl.setAnalyticsAttr(eventCustomAttributes, "program_name", value.programName)
            AnalyticsEngineImpl.setAnalyticsAttr(eventCustomAttributes, "season", value.season)
            AnalyticsEngineImpl.setAnalyticsAttr(eventCustomAttributes, "episode", value.episode)
            AnalyticsEngineImpl.setAnalyticsAttr(eventCustomAttributes, "star", value.star)
            AnalyticsEngineImpl.setAnalyticsAttr(eventCustomAttributes, "director", value.director)
            AnalyticsEngineImpl.setAnalyticsAttr(eventCustomAttributes, "user_profile_id", "${authData.accountId}_${authData.profileId}")
            AnalyticsEngineImpl.setAnalyticsAttr(eventCustomAttributes, "device_category", AnalyticsEngineImpl.getDeviceType(context))

            // A start position that is not a plain integer, such as 12.5 or an empty string,
            // counts as 0 and so as a fresh start.
            val startPoint = try {
                value.startPosition.toInt()
            } catch (e: NumberFormatException) {
                0
            }

            // Any positive start point makes this a resume.
            val eventName = if (startPoint > 0) {
                "media_resume"
            } else {
                "media_start"
            }

            if (startPoint > 0) {
                AnalyticsEngineImpl.setAnalyticsAttr(eventCustomAttributes, "total_duration", value.fullLength)
                AnalyticsEngineImpl.setAnalyticsAttr(eventCustomAttributes, "watch_duration", value.fullLength)
                // The start point is passed multiplied by 1000 as a string, e.g. 150 becomes
                // "150000".
                AnalyticsEngineImpl.setAnalyticsAttr(eventCustomAttributes, "watch_threshold", AnalyticsEngineImpl.getWatchThreshold(value.fullLength, (startPoint * 1000).toString()))
                AnalyticsEngineImpl.setAnalyticsAttr(eventCustomAttributes, "start_point", AnalyticsEngineImpl.getStartPosition(value.startPosition))
                // min_consume rounds the start point to whole minutes, going up only when more
                // than 30 remain: 150 gives 2 (remainder 30) and 151 gives 3 (remainder 31).
                val minutesConsume = startPoint / 60
                val isTimeToIncrement = startPoint % 60 > 30
                eventCustomAttributes.addAttribute(
                    value = if (isTimeToIncrement) {
                        minutesConsume + 1
                    } else {
                        minutesConsume
                    },
                    key = "min_consume"
                )
            } else {
                // A fresh start reports start_point as 00:00:00 and sets no duration or
                // min_consume attributes.
                AnalyticsEngineImpl.setAnalyticsAttr(eventCustomAttributes, "start_point", "00:00:00")
            }

            SPlog.d("MoEngage", "event: $eventName")
            SdkInstanceManager.defaultInstance?.let { instance ->
                val job = Job("TRACK_EVENT", false) {
                    CoreInstanceProvider.getControllerForInstance(instance).trackEvent(context, eventName, eventCustomAttributes)
                }
                instance.taskHandler.submit(job)
            }

            engine.lastEvent = value
            return
        }

        if (value is AnalyticsEvent.PlayerStart) {
            val itemStartedEvent = value
            val lastEvent = engine.lastEvent
            // onGetUrl runs for every non-empty all-digit content id before the TV box and repeat
            // checks, so it fires even for events that are dropped below.
            if (value.contentId.isNotEmpty() && TextUtils.isDigitsOnly(value.contentId)) {
                StatisticEngine.statGatherImpl.onGetUrl(value.contentId.toLong(), value.contentType.getMediaStatisticContentTypeByAnalyticContentType())
            }
            // An item opened from the recent TV box source sets the flag that mutes later
            // PlayEvent and StopEvent reports, and returns without sending or touching lastEvent.
            if (itemStartedEvent.contentOpenFrom == engine.contentFromRecentlyTvBox) {
                engine.lastPLayerItemSourceIsTvBox = true
                return
            }

            // the same content with the same url was already reported
            if (lastEvent is AnalyticsEvent.PlayerStart
                && lastEvent.contentId == value.contentId
                && lastEvent.contentUrl == value.contentUrl
            ) {
                return
            }
            // Any other source clears the flag before the player event is sent.
            engine.lastPLayerItemSourceIsTvBox = false
            engine.sendPlayerEvent(value)
            engine.lastEvent = value
            return
        }

        if (value is AnalyticsEvent.StopEvent) {
            val lastEvent = engine.lastEvent
            // onMediaStop is called for every StopEvent, including ones dropped below.
            StatisticEngine.statGatherImpl.onMediaStop()
            if (lastEvent is AnalyticsEvent.StopEvent
                && (lastEvent.contentId == value.contentId || lastEvent.startPosition == value.startPosition)
            ) {
                return
            }

            // While the TV box flag is set the stop is neither sent nor recorded as lastEvent.
            if (!engine.lastPLayerItemSourceIsTvBox) {
                engine.sendPlayerStopEvent(value)
                engine.lastEvent = value
            }
            return
        }
        // PageView and the branches after it hand the event to an engine method and never touch
        // lastEvent, so no repeat filtering applies to them.
        if (value is AnalyticsEvent.PageView) {
            val context = engine.context
            engine.sendMoengagePageView(context, value)
            return
        }


        if (value is AnalyticsEvent.RewindEvent) {
            val context = engine.context
            // Rewind and skip report against the stored play event rather than the incoming value;
            // currentPlayEvent is null until a PlayEvent has been handled.
            engine.sendMoengageMediaRewind(context, engine.currentPlayEvent)
            return
        }

        if (value is AnalyticsEvent.SkipEvent) {
            val context = engine.context
            engine.sendMoengageMediaSkip(context, engine.currentPlayEvent)
            return
        }

        if (value is AnalyticsEvent.MoenPauseEvent) {
            val context = engine.context
            // Only the pause position comes from the incoming event; the rest comes from the
            // stored play event.
            engine.sendMoengageMediaPause(context, engine.currentPlayEvent, value.pausePosition)
            return
        }

        if (value is AnalyticsEvent.MoenStopEvent) {
            StatisticEngine.statGatherImpl.onMediaStop()
            // The stop position is written onto the stored play event before both sends so each
            // sees it; with no stored event the assignment is skipped and null is passed on.
            engine.currentPlayEvent?.stopPosition = value.stopPosition
            val context = engine.context
            engine.sendMoengageMediaStop(context, engine.currentPlayEvent)
            engine.sendAppsFlyerMediaPlay(context, engine.currentPlayEvent)

            return
        }

        // Profile selection, banner, shelf, homepage scroll and partner activation events are each
        // forwarded as they are to the matching engine method.
        if (value is AnalyticsEvent.ProfileSelected) {
            val context = engine.context

            engine.sendMoengageProfileSelected(context, value)
            return
        }

        if (value is AnalyticsEvent.MoenBannerClick) {
            val context = engine.context

            engine.sendMoengageBannerClick(context, value)
            return
        }

        if (value is AnalyticsEvent.MoenShelfClick) {
            val context = engine.context

            engine.sendMoengageShelfClick(context, value)
            return
        }

        if (value is AnalyticsEvent.MoenHomepageScroll) {
            val context = engine.context

            engine.sendMoengageHomepageScroll(context, value)
            return
        }

        if (value is AnalyticsEvent.MoenAppPartnerActivate) {
            val context = engine.context

            engine.sendMoengageAppPartnerActivate(context, value)
            return
        }
    }
}

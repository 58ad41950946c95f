/*
 * Routes every AnalyticsEvent collected here to the analytics sinks: SQL INSERT rows sent through
 * engine.api, MoEngage user attributes and tracked events, AppsFlyer events, and the
 * StatisticEngine media counters. emit tests the event's type branch by branch. Some branches
 * build payloads inline, and the rest hand off to engine or engine.moEngageEngine. State is shared
 * on engine: lastEvent drops back-to-back duplicates of session, favorite and search events, and
 * lastPLayerItemSourceIsTvBox is set by PlayerStart and read by later PlayEvent and StopEvent
 * handling. That means a PlayerStart must be collected before the play and stop events of the same
 * item.
 */
package com.tordanor.android.analytics

import android.text.TextUtils
import coil.util._Calls
import coil.util._Contexts
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.moengage.core.Properties
import com.moengage.core.internal.CoreInstanceProvider
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.model.SdkInstance
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.analytics.AnalyticsType
import com.tordanor.android.base_core.domain.analytics.getMediaStatisticContentTypeByAnalyticContentType
import com.tordanor.android.base_core.domain.main_frame.StatisticEngine
import com.tordanor.android.base_core.qa.SPlog
import java.util.TimeZone
import kotlinx.coroutines.flow.FlowCollector

/**
 * A FlowCollector, so the flow calls emit once per event, in order. Every branch reads its
 * context, API and dedup state from the single engine passed in, so collectors sharing one engine
 * also share its lastEvent and TvBox flag.
 */
class AnalyticsEventCollector(private val engine: AnalyticsEngineImpl) :
    FlowCollector<AnalyticsEvent> {

    /**
     * One listener object is reused by both AppsFlyer logEvent calls below. Both callbacks are
     * empty, so the outcome of an AppsFlyer request has no effect here.
     */
    private val appsFlyerRequestListener = object : AppsFlyerRequestListener {
        override fun onSuccess() {}
        override fun onError(code: Int, message: String) {}
    }

    // Doubles single quotes so the value can't end its SQL string literal early
    private fun escapeSqlValue(value: String?): String = "$value".replace("'", "''")

    /**
     * The event is matched against one type check after another. Branches that write lastEvent end
     * with return, and the later checks are type-exclusive, so only one branch acts on a given
     * event. Only SessionStart, SessionStop, FavoriteAdded, FavoriteRemoved and Search update
     * lastEvent, so any other event in between does not reset their duplicate checks.
     */
    override suspend fun emit(value: AnalyticsEvent) {

        // Each SQL row is formCommonPart followed by ten quoted values in a fixed order: the type,
        // then event-specific fields, padded with '' to ten.
        if (value is AnalyticsEvent.SessionStart) {
            // A repeated SessionStart with no other dedup-tracked event in between is dropped, so
            // start, start sends one row, while start, search, start sends two.
            if(engine.lastEvent is AnalyticsEvent.SessionStart) {
                return
            }

            val statEncoded =
                "INSERT INTO stat.info_v1_7 Values(${engine.formCommonPart()},'${AnalyticsType.SessionStart.type}','','','','','','','','','')"

            engine.api.sendEvent(statEncoded)

            // lastEvent is set only after sendEvent, so an exception from the send leaves the
            // previous value and a retry is not treated as a duplicate.
            engine.lastEvent = value
            return
        }

        if (value is AnalyticsEvent.SessionStop) {
            if(engine.lastEvent is AnalyticsEvent.SessionStop) {
                return
            }

            val statEncoded =
                "INSERT INTO stat.info_v1_7 Values(${engine.formCommonPart()},'${AnalyticsType.SessionStop.type}','','','','','','','','','')"

            engine.api.sendEvent(statEncoded)

            engine.lastEvent = value
            return
        }

        if (value is AnalyticsEvent.Login) {
            // Reached through the global provider rather than engine, so nothing happens here when
            // AnalyticsEngineProvider.analyticsEngine is null.
            AnalyticsEngineProvider.analyticsEngine?.initMoengageInAppMessages(engine.context)

            val context = engine.context
            val config = AppConfigProvider.config

            val authData = config.authData
            val userInfo = config.userAccountInfo

            val accountId = authData.accountId ?: ""
            // A null accountId becomes "", and the unique id is set only when a default SDK
            // instance exists.
            SdkInstanceManager.defaultInstance?.let { _Calls.setUniqueId(context, accountId, it) }

            // A name is only sent when it contains at least one letter
            val firstName = userInfo?.firstName?.trim()
            val isFirstNameValid = firstName?.any { it.isLetter() } == true
            _Calls.setUserAttribute(
                context,
                if (isFirstNameValid) firstName ?: "" else "",
                "USER_ATTRIBUTE_USER_FIRST_NAME"
            )

            // The last name comes from authData, while the first name comes from userAccountInfo.
            val lastName = authData.lastName?.trim()
            val isLastNameValid = lastName?.any { it.isLetter() } == true
            _Calls.setUserAttribute(
                context,
                if (isLastNameValid) lastName ?: "" else "",
                "USER_ATTRIBUTE_USER_LAST_NAME"
            )

            // The mobile attribute is skipped when the number is blank, but the "phone" attribute
            // further down is sent even when empty.
            val phoneNumber = userInfo?.phoneNumber ?: ""
            if (phoneNumber.isNotBlank()) {
                _Calls.setUserAttribute(context, phoneNumber, "USER_ATTRIBUTE_USER_MOBILE")
            }
            // Wrapping in a template turns any value into a String. The elvis defaults keep null
            // fields as "" rather than "null".
            _Calls.setUserAttribute(context, "${userInfo?.email ?: ""}", "USER_ATTRIBUTE_USER_EMAIL")

            _Calls.setUserAttribute(context, "${authData.accountId ?: ""}", "account_number")
            _Calls.setUserAttribute(context, "${authData.profileId ?: ""}", "subscriber_id")
            _Calls.setUserAttribute(context, "${userInfo?.foreignPlatformSubscriberId ?: ""}", "SSOID")
            _Calls.setUserAttribute(context, "${userInfo?.registrationDate ?: ""}", "registration_timestamp")

            // The validity checks use trimmed values, but the untrimmed originals are joined with
            // one space. For example, first "Ann" with a null last name gives "Ann ", and two
            // invalid names give " ".
            val fullName =
                "${if (isFirstNameValid) userInfo?.firstName ?: "" else ""} ${if (isLastNameValid) authData.lastName ?: "" else ""}"
            _Calls.setUserAttribute(context, fullName, "name")
            _Calls.setUserAttribute(context, fullName, "USER_ATTRIBUTE_USER_NAME")
            _Calls.setUserAttribute(context, "${userInfo?.email ?: ""}", "email")
            _Calls.setUserAttribute(context, "${userInfo?.phoneNumber ?: ""}", "phone")

            _Calls.setUserAttribute(context, "${config.subscriptionName}", "main_subscription_name")
            // Attribute keys are 1-based: with profiles of ids 5 and 9 and account "A1", this sets
            // User_profile_id_1="A1_5" and User_profile_id_2="A1_9". A null accountId is rendered
            // as "null" here because there is no elvis.
            value.profiles?.forEachIndexed { index, it ->
                _Calls.setUserAttribute(context, "${authData.accountId}_${it.id}", "User_profile_id_${index + 1}")
            }
            // A fixed literal is sent, not a value read at runtime.
            _Calls.setUserAttribute(context, "3.12.384", "current_app_version")
            val dateFirstLogin = userInfo?.registrationDate?.let {
                DateFormatUtils.fromDateToTimeZoneShortDate(
                    it,
                    TimeZone.getTimeZone("VST")
                )
            }
            // Compares the formatted registration date with the current short time as values. With
            // no registration date, dateFirstLogin is null and the comparison uses Kotlin's
            // nullable equals.
            val isFirstLogin = dateFirstLogin.equals(DateFormatUtils.getCurrentTimeShort())
            // Properties are built in a receiver block, so each setAnalyticsAttr call adds to this
            // one instance before trackEvent sends it as "login".
            val attr = Properties().apply {
                MoEngageEngine.setAnalyticsAttr(
                    this,
                    "account_number",
                    authData.accountId
                )
                MoEngageEngine.setAnalyticsAttr(
                    this,
                    "subscriber_id",
                    authData.subscriberID
                )
                MoEngageEngine.setAnalyticsAttr(
                    this,
                    "SSOID",
                    userInfo?.foreignPlatformSubscriberId
                )
                MoEngageEngine.setAnalyticsAttr(
                    this,
                    "registration_timestamp",
                    userInfo?.registrationDate ?: ""
                )
                MoEngageEngine.setAnalyticsAttr(this, "email", userInfo?.email)
                MoEngageEngine.setAnalyticsAttr(this, "phone", userInfo?.phoneNumber)
                MoEngageEngine.setAnalyticsAttr(this, "first_login", isFirstLogin.toString())
                MoEngageEngine.setAnalyticsAttr(
                    this,
                    "device_category",
                    MoEngageEngine.getDeviceType(context)
                )
            }
            MoEngageEngine.trackEvent(context, attr, "login")

            // The config is read again for the AppsFlyer part, so this half sees whatever
            // AppConfigProvider.config holds at this point.
            val configAF = AppConfigProvider.config

            val user = configAF.authData
            val userInfoAF = configAF.userAccountInfo

            AppsFlyerLib.getInstance().setCustomerUserId(user.accountId)
            val loginEvent: MutableMap<String, Any> = HashMap()
            loginEvent["last_login_timestamp"] = DateFormatUtils.getCurrentTime()
            // Falls back to "" both when there is no registration date and when the AppsFlyer
            // formatter returns null, so the map never holds null.
            loginEvent["registration_timestamp"] =
                userInfoAF?.registrationDate?.let {
                    DateFormatUtils.fromDateForAppsFlyer(
                        it,
                        TimeZone.getTimeZone("VST")
                    ) ?: ""
                } ?: ""
            AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.LOGIN, loginEvent, appsFlyerRequestListener)
            return
        }

        if (value is AnalyticsEvent.Logout) {
            val context = engine.context

            SPlog.d("MoEngage", "event: logout")
            // Without a default MoEngage SDK instance the logout is silently skipped after
            // logging.
            val instance: SdkInstance = SdkInstanceManager.defaultInstance ?: return
            val controller =
                CoreInstanceProvider.getControllerForInstance(instance)
            controller.logoutUser(context, false)
            return
        }

        if (value is AnalyticsEvent.FavoriteAdded) {

            val currEvent = engine.lastEvent

            // Only a repeat of the same contentId right after it is dropped, so adding A, adding
            // B, then adding A again sends all three.
            if(currEvent is AnalyticsEvent.FavoriteAdded && currEvent.contentId == value.contentId) {
                return
            }

            // contentId and contentUrl go through the template before escaping, so null values are
            // written as the text null, and a quote such as O'Brien becomes O''Brien.
            val statEncoded =
                "INSERT INTO stat.info_v1_7 Values(${engine.formCommonPart()},'${value.type.type}','${escapeSqlValue("${value.contentId}")}','${value.contentType.type}','${escapeSqlValue("${value.contentUrl}")}','','','','','','')"

            engine.api.sendEvent(statEncoded)

            val context = engine.context
            val user = AppConfigProvider.config.authData
            val attr = Properties().apply {
                MoEngageEngine.setAnalyticsAttr(
                    this,
                    "title",
                    value.contentName
                )
                MoEngageEngine.setAnalyticsAttr(
                    this,
                    "category",
                    value.contentCategory
                )
                MoEngageEngine.setAnalyticsAttr(
                    this,
                    "content_type",
                    value.contentType.moengageType
                )
                MoEngageEngine.setAnalyticsAttr(this, "favorite_status", "Yes")
                MoEngageEngine.setAnalyticsAttr(
                    this,
                    "user_profile_id",
                    "${user.accountId}_${user.profileId}"
                )
                MoEngageEngine.setAnalyticsAttr(
                    this,
                    "device_category",
                    MoEngageEngine.getDeviceType(context)
                )
            }
            MoEngageEngine.trackEvent(context, attr, "favorite_click")

            val contextAF = engine.context
            val userAF = AppConfigProvider.config.authData

            // Reads a colon-separated duration as whole minutes: the first part times 60 plus the
            // second, plus 1 when the third is 30 or more. For example, "1:05:40" gives 60 + 5 + 1
            // = 66. Any non-numeric part makes the value null.
            val mediaId: Int? = try {
                value.mediaDuration?.split(":")?.map { it.toInt() }?.let { mediaDuration ->
                    mediaDuration[0]*60  + mediaDuration[1]  + mediaDuration[2]/30
                }
            }
            catch (e: NumberFormatException) {
                null
            }

            AppsFlyerLib.getInstance().setCustomerUserId(userAF.accountId)
            val eventValues: MutableMap<String, Any> = HashMap()
            eventValues[AFInAppEventParameterName.CONTENT_TYPE] = value.contentType.appsFlyerType
            eventValues[AFInAppEventParameterName.CONTENT_ID] = value.contentId
            eventValues[AFInAppEventParameterName.CONTENT] = value.contentName
            // media_duration is added only when a duration was parsed, so the AppsFlyer map omits
            // it rather than sending null.
            mediaId?.let {
                eventValues["media_duration"] = it
            }
            AppsFlyerLib.getInstance().logEvent(contextAF, "media_saved", eventValues, appsFlyerRequestListener)

            engine.lastEvent = value
            return
        }

        // Mirrors FavoriteAdded with favorite_status "No", but sends no AppsFlyer event.
        if (value is AnalyticsEvent.FavoriteRemoved) {

            val currEvent = engine.lastEvent

            // Added and Removed are separate types, so adding then removing the same content is
            // never treated as a duplicate.
            if(currEvent is AnalyticsEvent.FavoriteRemoved && currEvent.contentId == value.contentId) {
                return
            }

            val statEncoded =
                "INSERT INTO stat.info_v1_7 Values(${engine.formCommonPart()},'${value.type.type}','${escapeSqlValue("${value.contentId}")}','${value.contentType.type}','${escapeSqlValue("${value.contentUrl}")}','','','','','','')"

            engine.api.sendEvent(statEncoded)

            val context = engine.context
            val user = AppConfigProvider.config.authData
            val attr = Properties().apply {
                MoEngageEngine.setAnalyticsAttr(this,
                    "title",
                    value.contentName
                )
                MoEngageEngine.setAnalyticsAttr(
                    this,
                    "category",
                    value.contentCategory
                )
                MoEngageEngine.setAnalyticsAttr(
                    this,
                    "content_type",
                    value.contentType.moengageType
                )
                MoEngageEngine.setAnalyticsAttr(this, "favorite_status", "No")
                MoEngageEngine.setAnalyticsAttr(
                    this,
                    "user_profile_id",
                    "${user.accountId}_${user.profileId}"
                )
                MoEngageEngine.setAnalyticsAttr(
                    this,
                    "device_category",
                    MoEngageEngine.getDeviceType(context)
                )
            }
            MoEngageEngine.trackEvent(context, attr, "favorite_click")

            engine.lastEvent = value
            return
        }

        if (value is AnalyticsEvent.Search) {
            val currEvent = engine.lastEvent

            // A search counts as a duplicate only when both the query text and the content type
            // match the previous tracked event.
            if(currEvent is AnalyticsEvent.Search && currEvent.contentType == value.contentType && currEvent.q == value.q) {
                return
            }

            val statEncoded =
                "INSERT INTO stat.info_v1_7 Values(${engine.formCommonPart()},'${value.type.type}','${escapeSqlValue(value.q)}','${value.contentType.type}','','','','','','','')"

            engine.api.sendEvent(statEncoded)

            engine.lastEvent = value
            return
        }

        // No return at the end of this branch, but the later type checks cannot match a PlayEvent.
        if (value is AnalyticsEvent.PlayEvent) {

            // The flag is set by the most recent PlayerStart, so play events from a TvBox-opened
            // item produce no SQL row, counter or MoEngage event.
            if(engine.lastPLayerItemSourceIsTvBox){
                return
            }

            val contentId = value.baseMediaAnalyticData.contentId
            // The media counter starts only for non-empty, digits-only content ids, matching the
            // check PlayerStart uses before onGetUrl.
            if (contentId.isNotEmpty() && TextUtils.isDigitsOnly(contentId)) {
                StatisticEngine.statGatherImpl.onMediaStart()
            }


            // Audio and subtitle languages are escaped, while the start position and full length
            // are interpolated directly inside quotes.
            val statEncoded = "INSERT INTO stat.info_v1_7 Values(${engine.formCommonPart()}," +
                    "'${value.type.type}','${escapeSqlValue("${value.baseMediaAnalyticData.contentId}")}'," +
                    "'${value.baseMediaAnalyticData.contentType.type}'," +
                    "'${escapeSqlValue("${value.baseMediaAnalyticData.contentUrl}")}'," +
                    "'${escapeSqlValue("${value.contentLangAudio}")}'," +
                    "'${escapeSqlValue("${value.contentLangSub}")}'," +
                    "'${value.baseMediaAnalyticData.startPosition}','${value.baseMediaAnalyticData.fullLength}','','')"


            engine.api.sendEvent(statEncoded)

            val itemAddOn = value

            val context = engine.context

            // A positive start position is reported as media_resume with in-progress stream
            // params. Zero or negative is reported as media_start with network, quality, add-on
            // and subscription details.
            if(itemAddOn.baseMediaAnalyticData.startPosition > 0){
                    MoEngageEngine.trackEvent(context, Properties()
                        .apply { MoEngageEngine.addBaseMoEngageMediaParams(itemAddOn.baseMediaAnalyticData, this, context); MoEngageEngine.addBaseMoEngageMediaParamsForInProgressStream(itemAddOn.baseMediaAnalyticData, this) }, "media_resume")
            }
            else
            {
                val user_config = AppConfigProvider.config

                    MoEngageEngine.trackEvent(context, Properties().apply {
                        MoEngageEngine.addBaseMoEngageMediaParams(itemAddOn.baseMediaAnalyticData, this, context)
                        MoEngageEngine.setAnalyticsAttr(this, "network_type", _Contexts.getNetworkTypeString(user_config.networkType))
                        // streaming_quality is added only when non-null, and add-on_name only when
                        // non-empty.
                        itemAddOn.baseMediaAnalyticData.streamingQuality?.let { addAttribute(it, "streaming_quality") }
                        if (itemAddOn.addOnName.isNotEmpty()) {
                            MoEngageEngine.setAnalyticsAttr(this, "add-on_name", itemAddOn.addOnName)
                        }

                        val subscriptionName = user_config.subscriptionName
                        MoEngageEngine.setAnalyticsAttr(this, "main_subscription_name", subscriptionName)
                    }, "media_start")
            }
        }


        // onGetUrl runs before the TvBox check, so statistic gathering happens for TvBox-opened
        // content even though the rest of the reporting is skipped.
        if (value is AnalyticsEvent.PlayerStart) {
            val contentId = value.baseMediaAnalyticData.contentId
            if (contentId.isNotEmpty() && TextUtils.isDigitsOnly(contentId)) {
                StatisticEngine.statGatherImpl
                    .onGetUrl(contentId.toLong(), value.baseMediaAnalyticData.contentType.getMediaStatisticContentTypeByAnalyticContentType())
            }

            // TvBox source
            if(value.baseMediaAnalyticData.contentOpenFrom == engine.contentFromRecentlyTvBox){
                engine.lastPLayerItemSourceIsTvBox = true
                return
            }
            else
            {
                engine.lastPLayerItemSourceIsTvBox = false
            }

            // Runs only for non-TvBox sources, because the TvBox branch returned above.
            engine.sendPlayerEvent(value)
        }

        if (value is AnalyticsEvent.StopEvent) {

            // onMediaStop is called for every stop that is not an info change, including TvBox
            // items, because it comes before the TvBox return.
            value.isInfoChanged.let { if(it.not()) StatisticEngine.statGatherImpl.onMediaStop() }

            if(engine.lastPLayerItemSourceIsTvBox){
                return
            }

            // An info-change stop sends only the MoEngage stop and skips the player stop event and
            // AppsFlyer.
            if(value.isInfoChanged){
                engine.moEngageEngine.sendMoEngageMediaStop(engine.context, value)
                return
            }

            engine.sendPlayerStopEvent(value)

            // For a normal stop, the player stop event is always sent. The MoEngage stop and the
            // AppsFlyer media play event are added only when isRealStop is true.
            if(value.isRealStop) {
                engine.moEngageEngine.sendMoEngageMediaStop(engine.context, value)
                engine.sendAppsFlyerMediaPlay(engine.context, value)
            }
        }


        // The branches from here on mostly forward the event and the context to a matching
        // engine.moEngageEngine method, with no dedup and no lastEvent update.
        if (value is AnalyticsEvent.PageView) {
            engine.moEngageEngine.sendMoEngagePageView(engine.context, value)
        }

        // Built inline with the base and in-progress media params, plus stop_point converted from
        // milliseconds by convertMillisToTimeString.
        if (value is AnalyticsEvent.RewindEvent) {
            val context = engine.context
            val attr = Properties().apply {
                MoEngageEngine.addBaseMoEngageMediaParams(value.baseMediaAnalyticData, this, context)
                MoEngageEngine.addBaseMoEngageMediaParamsForInProgressStream(value.baseMediaAnalyticData, this)
                MoEngageEngine.setAnalyticsAttr(
                    this,
                    "stop_point",
                    MoEngageEngine.convertMillisToTimeString(value.baseMediaAnalyticData.stopPosition)
                )
            }
            MoEngageEngine.trackEvent(context, attr, "media_rewind")
        }

        if (value is AnalyticsEvent.SkipEvent) {
            engine.moEngageEngine.sendMoEngageMediaSkip(engine.context, value)
        }

        if (value is AnalyticsEvent.MoenPauseEvent) {
            engine.moEngageEngine.sendMoEngageMediaPause(engine.context, value)
        }

        if (value is AnalyticsEvent.ProfileSelected) {
            engine.moEngageEngine.sendMoEngageProfileSelected(engine.context, value)
        }

        if (value is AnalyticsEvent.MoenBannerClick) {
            engine.moEngageEngine.sendMoEngageBannerClick(engine.context, value)
        }

        if (value is AnalyticsEvent.MoenShelfClick) {
            engine.moEngageEngine.sendMoEngageShelfClick(engine.context, value)
        }

        if (value is AnalyticsEvent.MoenHomepageScroll) {
            engine.moEngageEngine.sendMoEngageHomepageScroll(engine.context, value)
        }

        if (value is AnalyticsEvent.MoenAppPartnerActivate) {
            engine.moEngageEngine.sendMoEngageAppPartnerActivate(engine.context, value)
        }

        if (value is AnalyticsEvent.MoengageNotificationView) {
            engine.moEngageEngine.sendMoEngageNotificationViewEvent(value, engine.context)
        }

        if (value is AnalyticsEvent.MoengageNotificationClick) {
            engine.moEngageEngine.sendMoEngageNotificationClickEvent(value, engine.context)
        }

        if (value is AnalyticsEvent.PlayPartner) {
            engine.moEngageEngine.playPartner(value, engine.context)
        }

        // Each non-null list in the bundles map is walked, and each bundle sets an attribute keyed
        // "<name>_add-on" whose value is the name. Null lists are skipped.
        if (value is AnalyticsEvent.BundlesEvent) {
            if (value.bundles.isNotEmpty()) {
                value.bundles.values.forEach {
                    it?.forEach { bundle ->
                        _Calls.setUserAttribute(engine.context,"${bundle.name}", "${bundle.name}_add-on")
                    }
                }
            }
        }
    }
}

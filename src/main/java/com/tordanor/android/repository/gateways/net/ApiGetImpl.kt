/*
 * Implements ApiGet by sending each supported operation as one HTTP call on a shared
 * BackendConnection and mapping the JSON reply into domain objects. The DataResult operations go
 * through request: it wraps the call, turns a non-OK reply into an error result (401 is marked
 * NO_SESSION) and turns an IOException into a network error. Small private mappers read fields
 * through the str and int extensions at the end of the file, so a missing optional field becomes
 * null or a default, while a field forced with !! throws. The connection also carries the session
 * token: login sets it from the reply, and a successful logout clears it. Server pages count from
 * 1 and callers count from 0, so paged calls send page + 1 and give back the caller's page.
 */
package com.tordanor.android.repository.gateways.net

import com.tordanor.android.base_core.sse.SseDataDto
import com.tordanor.android.base_core.sse.SseContentType
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.Flow
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.tordanor.android.base_core.domain.AuthData
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.CustomContentType
import com.tordanor.android.base_core.domain.CustomData
import com.tordanor.android.base_core.domain.CustomSourceType
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.InfoMessage
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.RewindType
import com.tordanor.android.base_core.domain.Subscriber
import com.tordanor.android.base_core.domain.account.ChangePasswordDto
import com.tordanor.android.base_core.domain.account.ChangeUsernameDto
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.content_set.PriceSettings
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.content_set.PurchaseType
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_core.domain.login.FeaturesDataDto
import com.tordanor.android.base_core.domain.login.entity.SubscriptionData
import com.tordanor.android.base_core.domain.login.entity.UserAccountInfo
import com.tordanor.android.login_core.entity.LoginNetResult
import com.tordanor.android.base_core.domain.media.BannersContentEntity
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_core.domain.push.PushToken
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.UpdateTimeItem
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchUpUrl
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupItem
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme
import com.tordanor.android.base_core.domain.tv_core.epg.EpgProgramme
import com.tordanor.android.base_core.domain.tv_core.live.BaseChannel
import com.tordanor.android.base_core.domain.entity.PartnerAppData
import com.tordanor.android.base_core.domain.tv_core.live.TVUrl
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowRequestModel
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.repository.tv.TvChannelsDTO
import java.io.IOException
import java.net.URL

/**
 * ApiGet over HTTP (Retrofit/OkHttp/Gson through BackendConnection). The server address is a
 * setting: the "backend.url" system property or the BACKEND_URL environment variable, or whatever
 * reCreateApiMechanism is given. Operations the app's code does not call fail with
 * UnsupportedOperationException.
 */
class ApiGetImpl(baseUrl: String = requireNotNull(BackendConnection.configuredBaseUrl()) { "backend.url setting missing" }) : ApiGet {

    // This one object is shared by every call; reCreateApiMechanism, redirect and the session
    // token all change it, so they affect every request made afterwards.
    val connection = BackendConnection(baseUrl)

    // Returning Nothing lets this one helper serve as the body of any override, whatever that
    // override's return type.
    private fun unsupported(name: String): Nothing = throw UnsupportedOperationException("ApiGet.$name is not served")

    /** One call as a DataResult: success maps the data; 401 reads as NO_SESSION; IO failures as network errors. */
    private suspend fun <T> request(method: String, path: String, query: Map<String, Any?> = emptyMap(), body: Any? = null, map: (JsonElement?) -> T): DataResult<T> =
        try {
            // Only IOException is caught. An exception thrown by a mapper, such as a !! on a
            // missing field, asJsonObject on an array or a NumberFormatException, reaches the
            // caller instead of becoming an error result.
            val reply = connection.call(method, path, query, body)
            // The mapper runs only for OK replies. Otherwise the result carries reply.error and
            // reply.code, and internal is NO_SESSION only for code 401; a 500, for example, gets
            // internal null.
            if (reply.isOk) DataResult.success(map(reply.data))
            else DataResult.error(reply.error, reply.code, internal = if (reply.code == 401) InternalErrorResult.NO_SESSION else null)
        } catch (e: IOException) {
            // Failures in transport become an error result that holds the exception, with no HTTP
            // code.
            DataResult.error(ex = e)
        }

    // id is required and a missing one throws; a missing name becomes the empty string.
    private fun profile(o: JsonObject) = Profile(id = o.str("id")!!, name = o.str("name").orEmpty())

    // itemIds must be present. Its length becomes contentQuantity, and type decides which id list
    // receives it.
    private fun bundle(o: JsonObject): BundleItem {
        // Example: type "MOVIES" with itemIds [4, 7] gives contentQuantity 2 and vodIds [4, 7],
        // with channelIds and tvShowIds null. An unrecognised type leaves all three lists null but
        // still counts the items.
        val ids = o.getAsJsonArray("itemIds").map { it.asInt }
        val type = o.str("type")
        return BundleItem(
            id = o.int("id")!!, name = o.str("title").orEmpty(), contentQuantity = ids.size,
            purchaseInfo = purchase(o),
            channelIds = ids.takeIf { type == "CHANNELS" }, vodIds = ids.takeIf { type == "MOVIES" }, tvShowIds = ids.takeIf { type == "TV_SHOWS" },
        )
    }

    /** A stream answer: its URL and, for a protected stream, the licence server and DRM type. */
    private fun tvUrl(o: JsonObject) = TVUrl(o.str("url")!!, o.str("drmLicenseUrl"), o.str("drmType"))

    // A PurchaseInfo is built only when "purchased" is true; false or a missing field gives null,
    // so null means not bought.
    private fun purchase(o: JsonObject) = if (o.get("purchased")?.asBoolean == true) PurchaseInfo(PurchaseType.PURCHASED, null, 0, 0) else null

    /** What a paid item costs, as the payment popups show it. */
    private fun prices(o: JsonObject) = o.get("price")?.asDouble?.let { listOf(PriceSettings(price = it, currency = o.str("currency"))) }

    // free is true unless "paid" is exactly true, so an item without the field counts as free. The
    // other flags default to false, and partnerApp is built only when a partnerApp object is
    // present.
    private fun movie(o: JsonObject) = Movie(o.int("id")!!, o.str("title").orEmpty(), o.str("description"), stars = o.str("stars"), directors = o.str("directors"), free = o.get("paid")?.asBoolean != true,
        purchaseInfo = purchase(o), priceSettings = prices(o), isFavorite = o.get("favorite")?.asBoolean == true, trailerPresent = o.get("trailer")?.asBoolean == true, isBlockedByAcl = o.get("blockedByAcl")?.asBoolean == true,
        partnerApp = o.getAsJsonObject("partnerApp")?.let { PartnerAppData(it.str("name"), it.str("link")) })

    // Same field rules as movie, without trailer and partnerApp.
    private fun tvShow(o: JsonObject) = TvShow(o.int("id")!!, o.str("title").orEmpty(), o.str("description"), stars = o.str("stars"), directors = o.str("directors"), free = o.get("paid")?.asBoolean != true,
        purchaseInfo = purchase(o), priceSettings = prices(o), isFavorite = o.get("favorite")?.asBoolean == true, isBlockedByAcl = o.get("blockedByAcl")?.asBoolean == true)

    // status must match a LiveEventStatus constant name exactly; any other value makes valueOf
    // throw IllegalArgumentException, which escapes request. channelId defaults to 0.
    private fun liveEvent(o: JsonObject) = LiveEvent(o.int("id")!!, o.str("title").orEmpty(), description = o.str("description"), startTime = o.str("start"), endTime = o.str("end"),
        status = LiveEventStatus.valueOf(o.str("status")!!), free = o.get("paid")?.asBoolean != true, purchaseInfo = purchase(o), channelId = o.int("channelId") ?: 0)

    // isActive mirrors "purchased"; the product's description is taken from the "partner" field.
    private fun partnerProduct(o: JsonObject): PartnerProductItem {
        val purchased = o.get("purchased")?.asBoolean == true
        // A missing price and a price of 0.0 both make the product free. Example: price 4.99 gives
        // isFree false, and priceSettings holds 4.99 with the reply's currency.
        val price = o.get("price")?.asDouble
        return PartnerProductItem(
            id = o.int("id")!!, name = o.str("title").orEmpty(), description = o.str("partner"),
            isFree = price == null || price == 0.0, isActive = purchased,
            purchaseInfo = purchase(o),
            priceSettings = prices(o),
        )
    }

    // Reads the host from the connection's current URL, which reCreateApiMechanism and redirect
    // can change.
    override fun getCurrentServerHost(): String? = connection.currentUrl.host
    // A null baseUrl throws IllegalArgumentException with the message "baseUrl" before the
    // connection is touched.
    override fun reCreateApiMechanism(baseUrl: String?) = connection.recreate(requireNotNull(baseUrl) { "baseUrl" })
    override fun getCurrentServerUrl(): URL? = connection.currentUrl
    // A null url throws IllegalArgumentException; the connection's result is passed back
    // unchanged.
    override suspend fun redirect(url: String?): Any? = connection.redirect(requireNotNull(url) { "url" })
    override fun resetRedirect() = connection.resetRedirect()
    /** The server's UI strings of one language (key is the language code). */
    override suspend fun getI18n(token: String?, key: String?): DataResult<Map<String, String>> = request("GET", "i18n/${requireNotNull(key) { "key" }}") { data ->
        data!!.asJsonObject.getAsJsonObject("strings").entrySet().associate { (k, v) -> k to v.asString }
    }
    // The reply must be a JSON array of strings; another shape throws out of the mapper.
    override suspend fun getI18nLanguages(token: String?): DataResult<List<String>> = request("GET", "i18n/languages") { data -> data!!.asJsonArray.map { it.asString } }
    /** A one-time token that signs the account portal / shopping cart link in. */
    override suspend fun getShoppingCartToken(): DataResult<String> = request("GET", "account/cart-token") { it!!.asJsonObject.str("token")!! }
    // The mapper ignores the body and yields true, so the DataResult's status is the only
    // information returned, typed here as Any?.
    override suspend fun continueSession(): Any? = request("POST", "auth/continue") { true }
    override suspend fun refreshSession(): Any? = request("POST", "auth/refresh") { true }
    override suspend fun getSubscriptionData(): DataResult<SubscriptionData> =
        request("GET", "subscription") {
            val o = it!!.asJsonObject
            // Fields are passed by position: packageName, maxQuality, disableCastOption,
            // allowCellularOnly. The two flags stay null when the reply lacks them.
            SubscriptionData(o.str("packageName"), o.str("maxQuality"), o.get("disableCastOption")?.asBoolean, o.get("allowCellularOnly")?.asBoolean)
        }
    /** Channels with catch-up in the package: one item per channel, keyed by the channel id. */
    override suspend fun getAvailableCathupsForPackage(): DataResult<List<CatchupItem>> = request("GET", "catchup/channels") { data ->
        data!!.asJsonArray.map { val o = it.asJsonObject; CatchupItem(o.int("channelId")!!, o.int("channelId")!!, o.int("days") ?: 0, o.get("paid")?.asBoolean != true, purchase(o), null) }
    }
    // The category argument plays no part in the request, and every category built here is marked
    // free.
    override suspend fun getTvCategoryList(category: TvCategory?): DataResult<List<TvCategory>> = request("GET", "tv/categories") { data ->
        data!!.asJsonArray.map { val o = it.asJsonObject; TvCategory(o.int("id")!!, o.str("name").orEmpty(), isFree = true) }
    }
    // Both id and updated may be null in the items, because int and str give null for missing
    // fields.
    override suspend fun getUpdateTimeForTvChannels(): DataResult<List<UpdateTimeItem>> =
        request("GET", "tv/channels/updated") { data -> data!!.asJsonArray.map { UpdateTimeItem(it.asJsonObject.int("id"), it.asJsonObject.str("updated")) } }
    /** category holds category ids (all channels when null or empty). */
    override suspend fun getTvChannelsList(category: List<*>?, isFav: Boolean): DataResult<TvChannelsDTO> =
        request("GET", "tv/channels", mapOf("category" to category?.takeIf { it.isNotEmpty() }?.joinToString(","), "fav" to isFav.takeIf { it })) { data ->
            TvChannelsDTO(data!!.asJsonObject.getAsJsonArray("channels").map { channel(it.asJsonObject) })
        }
    // The arguments are positional. number defaults to 0, free is true unless "paid" is true, the
    // ninth argument is null, and categoryIds is null when the array is absent. Used by channel
    // lists, featured rows and search.
    private fun channel(o: JsonObject) =
        BaseChannel(o.int("id")!!, o.str("name").orEmpty(), o.int("number") ?: 0, o.str("logoUrl"), o.get("locked")?.asBoolean == true,
            o.get("paid")?.asBoolean != true, purchase(o), prices(o), null, o.get("blockedByAcl")?.asBoolean == true, o.getAsJsonArray("categoryIds")?.map { it.asInt }, o.str("updated"))
    /** Finished programmes of the channel's catch-up window, newest first. */
    override suspend fun getProgrammesForCatchup(channelId: Int, pageSize: Int): DataResult<List<CatchupProgramme>> =
        request("GET", "catchup/$channelId/programmes", mapOf("pageSize" to pageSize)) { data ->
            data!!.asJsonArray.map { val o = it.asJsonObject; CatchupProgramme(o.int("id")!!, o.str("title").orEmpty(), o.get("startSec").asLong, o.get("endSec").asLong, channelId = channelId) }
        }
    /** The server's pushes for this session (a partner product bought elsewhere, ...). */
    fun serverEvents(): Flow<SseDataDto> = connection.events("events").map { data ->
        JsonParser.parseString(data).asJsonObject.let { o ->
            SseDataDto(SseContentType.entries.firstOrNull { it.name == o.str("type") } ?: SseContentType.UNKNOWN, o.int("itemId") ?: 0)
        }
    }

    /** The operator's current announcement. */
    override suspend fun getAnnouncement(): DataResult<InfoMessage> = request("GET", "announcement") { data ->
        data!!.asJsonObject.let { InfoMessage(it.int("id")!!, it.str("title"), it.str("message").orEmpty()) }
    }
    // Unsupported operations throw when called instead of returning an error DataResult.
    override suspend fun getRecentlyWatchedChannels(page: Int, pageSize: Int): Any? = unsupported("getRecentlyWatchedChannels")
    override suspend fun sendRecentlyWatchedChannel(id: Int): Any? = unsupported("sendRecentlyWatchedChannel")
    // The result is the "favorite" value the server sends back, not the isFav that was requested.
    override suspend fun addRemoveFavoritesStateTvShow(id: Int, isFav: Boolean): DataResult<Boolean> =
        request("POST", "tvshow/$id/favorite", body = mapOf("favorite" to isFav)) { it!!.asJsonObject.get("favorite").asBoolean }
    // Unlike the TV show and movie variants, this returns the requested isFav and does not read
    // the reply body.
    override suspend fun addRemoveFavoritesStateChannels(id: Int, isFav: Boolean): DataResult<Boolean> =
        request("POST", "channel/$id/favorite", body = mapOf("favorite" to isFav)) { isFav }
    // watched is sent even when null, so the server receives it as absent or null, depending on
    // how the connection serialises the map.
    override suspend fun addRemoveFavoritesWatchedStateMovie(movieId: Int, isFav: Boolean, isWatched: Boolean?): DataResult<Boolean> =
        request("POST", "movie/$movieId/favorite", body = mapOf("favorite" to isFav, "watched" to isWatched)) { it!!.asJsonObject.get("favorite").asBoolean }
    override suspend fun login(username: String?, password: String?, deviceId: String?, deviceModel: String?, osVersion: String?, appVersion: String?, locale: String?, checkSum: String?, activeLanguage: String?, countryIso: String?, code: String?, isPhoneNumberLogin: Boolean, bearer: String?): DataResult<AuthData> {
        // The request body is a map of the given values; any of them may be null.
        val body = mapOf("username" to username, "password" to password, "deviceId" to deviceId, "deviceModel" to deviceModel, "osVersion" to osVersion,
            "appVersion" to appVersion, "locale" to locale, "language" to activeLanguage, "countryIso" to countryIso, "code" to code)
        // The token is stored on the connection inside the mapper, so only an OK reply sets it. It
        // is set before AuthData is built, so a later throw while building still leaves the
        // connection holding the new token.
        return request("POST", "auth/login", body = body) { data ->
            val o = data!!.asJsonObject
            // account is required, since its fields are read directly; network is optional, and
            // its four fields become null when it is absent.
            val account = o.getAsJsonObject("account")
            val network = o.getAsJsonObject("network")
            connection.sessionToken = o.str("token")
            AuthData(accountId = account.str("username"), profileId = account.str("activeProfileId"), subscriberID = account.str("subscriberId"),
                lastName = account.str("lastName"), sessionToken = o.str("token"), subscriberPin = account.str("pin"),
                features = Gson().fromJson(o.get("features"), LoginNetResult::class.java), packageName = account.str("packageName"),
                deviceExternalIP = network?.str("externalIp"), deviceISP = network?.str("isp"), location = network?.str("location"), timezone = network?.str("timezone"))
        }
    }
    // Each banner is built by position from id, title, imageUrl, resourceType, contentType,
    // contentId and link; only id is required.
    override suspend fun getBanners(): DataResult<List<BannersContentEntity>> = request("GET", "banners") { data ->
        data!!.asJsonArray.map { b ->
            val o = b.asJsonObject
            BannersContentEntity(o.int("id")!!, o.str("title").orEmpty(), o.str("imageUrl"), o.str("resourceType"), o.str("contentType"), o.int("contentId"), o.str("link"))
        }
    }
    /** The featured row named by customData (its name), as channels. */
    override suspend fun getAllCarouselsFeatured(customData: CustomData?): DataResult<Content<BaseChannel>> =
        request("GET", "featured/${requireNotNull(customData).name}") { data ->
            val items = data!!.asJsonObject.getAsJsonArray("channels").map { channel(it.asJsonObject) }
            // The whole row comes back as one page: page 0, first and last at once, and count
            // equal to totalElements.
            Content(page = 0, count = items.size, isLastPage = true, first = true, content = items, totalElements = items.size)
        }
    // Unsupported.
    override suspend fun getAllCarouselsFeaturedNew(id: String?): Any? = unsupported("getAllCarouselsFeaturedNew")
    // Bypasses request: a refused reply throws an IOException that names code and error, and an
    // IOException from the call itself also reaches the caller.
    override suspend fun getUserAccountInfo(): UserAccountInfo {
        val reply = connection.call("GET", "account")
        if (!reply.isOk) throw IOException("account info refused: ${reply.code} ${reply.error}")
        // data must be a JSON object; the fields are read as optional strings.
        val o = reply.data!!.asJsonObject
        return UserAccountInfo(username = o.str("username"), firstName = o.str("firstName"), email = o.str("email"), foreignPlatformSubscriberId = o.str("subscriberId"),
            phoneNumber = o.str("phoneNumber"), dateOfBirth = o.str("dateOfBirth"), registrationDate = o.str("registrationDate"))
    }
    // Maps the reply with partnerProduct, so a missing id throws.
    override suspend fun getPartnersProductById(partnerId: Int): DataResult<PartnerProductItem> =
        request("GET", "partners/products/$partnerId") { data -> partnerProduct(data!!.asJsonObject) }
    override suspend fun getPartnersProductContentByRow(customData: CustomData?, requestModel: BaseRequestModel?, shouldClearMemCache: Boolean): DataResult<Content<PartnerProductItem>> {
        // A null requestModel throws IllegalArgumentException before any call is made.
        val model = requireNotNull(requestModel)
        // Pages count from 0. The reply holds every product from the page's first one on: the
        // repository cuts the page from it and tells the last page by what is left.
        return request("GET", "partners/products", mapOf("offset" to model.page * model.count)) { data ->
            val o = data!!.asJsonObject
            // Example: page 2 with count 10 sends offset 20, and the reply lists products from the
            // 21st on.
            val items = o.getAsJsonArray("items").map { partnerProduct(it.asJsonObject) }
            // totalElements is null when the reply has no "total"; isLastPage must be present.
            Content(page = model.page, count = items.size, isLastPage = o.get("isLastPage").asBoolean, content = items, totalElements = o.int("total"))
        }
    }
    // Unsupported.
    override suspend fun getAppearanceData(appearanceName: String?): Any? = unsupported("getAppearanceData")
    /** The login-screen options and programmes that the provider (appKey) allows. */
    override suspend fun getFeaturesInformation(appKey: String?): DataResult<FeaturesDataDto> =
        request("GET", "features", mapOf("appKey" to appKey)) { Gson().fromJson(it, FeaturesDataDto::class.java) }
    // Example: caller page 0 sends page=1. searchText takes precedence over
    // searchData.searchString, and "fav" is sent only as true, or null otherwise.
    override suspend fun getLiveEvents(page: Int, pageSize: Int, shouldFetchFavorite: Boolean, searchText: String?, sortBy: String?, searchData: SearchData?, invalidateMemCache: Boolean, status: LiveEventStatus?): DataResult<Content<LiveEvent>> =
        request("GET", "live-events", mapOf("page" to page + 1, "pageSize" to pageSize, "fav" to shouldFetchFavorite.takeIf { it },
            "search" to (searchText ?: searchData?.searchString), "status" to status?.name)) { data ->
            val o = data!!.asJsonObject
            // Each item goes through liveEvent, so an unknown status string aborts the whole page.
            val items = o.getAsJsonArray("items").map { liveEvent(it.asJsonObject) }
            // The Content carries the caller's 0-based page, not the page number that was sent.
            Content(page = page, count = items.size, isLastPage = o.get("isLastPage").asBoolean, content = items, totalElements = o.int("total"))
        }
    // Unsupported.
    override suspend fun getCustomLiveEvents(customData: CustomData?, requestModel: BaseRequestModel?, shouldRefreshPos: Boolean): Any? = unsupported("getCustomLiveEvents")
    // The token is serialised with the connection's Gson instance; the reply body is ignored.
    override suspend fun sendPushToken(token: PushToken?): DataResult<Boolean> = request("POST", "push/token", body = connection.gson.toJsonTree(token)) { true }
    // Maps the reply with liveEvent.
    override suspend fun getSingleLiveEventById(id: Int): DataResult<LiveEvent> = request("GET", "live-events/$id") { liveEvent(it!!.asJsonObject) }
    override suspend fun getMixedRowContent(customData: CustomData?, baseRequestModel: BaseRequestModel?): Any? = unsupported("getMixedRowContent")
    override suspend fun getTvShowsCategories(): Any? = unsupported("getTvShowsCategories")
    override suspend fun sendVerifyCode(phoneNumber: String?, verifyCode: String?, jwtToken: String?): Any? = unsupported("sendVerifyCode")
    override suspend fun requestNewCodeForPhoneNumberLogin(phoneNumber: String?, jwtToken: String?): Any? = unsupported("requestNewCodeForPhoneNumberLogin")
    override suspend fun initLoginViaPhoneNumber(pid: String?, applicationTag: String?): Any? = unsupported("initLoginViaPhoneNumber")
    // The result is the server's "toaAccepted" flag.
    override suspend fun acceptToA(): DataResult<Boolean> = request("POST", "toa/accept") { it!!.asJsonObject.get("toaAccepted").asBoolean }
    // Missing text becomes the empty string.
    override suspend fun getToA(): DataResult<String> = request("GET", "toa") { it!!.asJsonObject.str("text").orEmpty() }
    /** Signs up a new subscriber; the data is the new account's username (its email). */
    override suspend fun registerSubscriber(phoneNumber: String?, subscriber: Subscriber?): DataResult<String> {
        // A null subscriber throws IllegalArgumentException before the call.
        val s = requireNotNull(subscriber)
        // The reply must contain "username"; without it the mapper throws.
        return request("POST", "subscribers", body = mapOf("phoneNumber" to phoneNumber, "firstName" to s.firstName, "lastName" to s.lastName,
            "email" to s.email, "password" to s.password)) { it!!.asJsonObject.str("username")!! }
    }
    // A null batch collection is sent as an empty JSON array.
    override suspend fun sendStatistic(batches: Collection<*>?, token: String?): DataResult<Boolean> =
        request("POST", "statistics", body = connection.gson.toJsonTree(batches.orEmpty())) { true }
    // Unsupported.
    override suspend fun loginViaPhoneNumber(pid: String?, number: String?, verificationCode: String?, deviceType: String?, deviceModel: String?): Any? = unsupported("loginViaPhoneNumber")
    /** Live when startSec is 0, otherwise the archive from startSec (inside the catch-up window). */
    override suspend fun getTvUrlNew(channelId: Int, startSec: Long, isArchiveBtnClicked: Boolean, rewindType: RewindType?): DataResult<TVUrl> =
        request("GET", "tv/channels/$channelId/url", mapOf("startSec" to startSec.takeIf { it > 0 })) { tvUrl(it!!.asJsonObject) }
    /** The stream of the live event channelId (the stand-in keys it by the event's id), only inside the event's window. */
    override suspend fun getLiveEventUrl(channelId: Int, startSec: Long, rewindType: RewindType?): DataResult<TVUrl> =
        request("GET", "live-events/$channelId/url") { tvUrl(it!!.asJsonObject) }
    // A null requestModel throws IllegalArgumentException before the call.
    override suspend fun getTvShows(requestModel: TvShowRequestModel?): DataResult<Content<TvShow>> {
        val model = requireNotNull(requestModel)
        // Example: model.page 0 with count 20 sends page=1 and pageSize=20, plus the keyword from
        // searchText.
        return request("GET", "tvshows", mapOf("page" to model.page + 1, "pageSize" to model.count, "keyword" to model.searchText)) { data ->
            val o = data!!.asJsonObject
            val items = o.getAsJsonArray("items").map { tvShow(it.asJsonObject) }
            // The returned page is the caller's 0-based page.
            Content(page = model.page, count = items.size, isLastPage = o.get("isLastPage").asBoolean, content = items, totalElements = o.int("total"))
        }
    }
    // Unsupported TV show season and episode lookups.
    override suspend fun getTvShowSeasonById(tvShowId: Int, id: Int): Any? = unsupported("getTvShowSeasonById")
    override suspend fun getSingleTvShowById(id: Int): DataResult<TvShow> = request("GET", "tvshows/$id") { tvShow(it!!.asJsonObject) }
    override suspend fun getSingleTvShowSeasonById(id: Int, tvShowId: Int): Any? = unsupported("getSingleTvShowSeasonById")
    override suspend fun getTvShowEpisodeById(id: Int, seasonId: Int?, tvShowId: Int): Any? = unsupported("getTvShowEpisodeById")
    override suspend fun getSingleTvShowEpisodeById(id: Int, tvShowId: Int, tvShowSeasonId: Int?): Any? = unsupported("getSingleTvShowEpisodeById")
    override suspend fun markMovieAsWatched(id: Int): Any? = unsupported("markMovieAsWatched")
    // Every category is built with CustomContentType.Vod.
    override suspend fun getMovieCategoryList(): DataResult<List<CustomData>> = request("GET", "movies/categories") { data ->
        data!!.asJsonArray.map { CustomData(it.asJsonObject.int("id")!!, it.asJsonObject.str("name").orEmpty(), CustomContentType.Vod) }
    }
    /** The whole list of a category ("" for all), filtered by keyword and favourites; the repository pages it. */
    override suspend fun getMoviePage(moveCategoryId: String?, keyword: String?, searchField: String?, searchData: SearchData?, isSetFav: Boolean, invalidateMemCache: Boolean): DataResult<List<Movie>> =
        request("GET", "movies", mapOf("category" to moveCategoryId?.takeIf { it.isNotEmpty() }, "keyword" to keyword, "fav" to isSetFav.takeIf { it })) { data ->
            data!!.asJsonObject.getAsJsonArray("items").map { movie(it.asJsonObject) }
        }
    // Maps the reply with movie.
    override suspend fun getSingleMovieById(id: Int): DataResult<Movie> = request("GET", "movies/$id") { movie(it!!.asJsonObject) }
    // Unsupported single-channel and library reads, and watched-state writes.
    override suspend fun getSingleTvChannelById(id: Int): Any? = unsupported("getSingleTvChannelById")
    override suspend fun getLibraryItemsForTvShows(page: Int, pageSize: Int, isFavorite: Boolean, isWatched: Boolean): Any? = unsupported("getLibraryItemsForTvShows")
    override suspend fun getLibraryItemsForChannels(page: Int, pageSize: Int, isFavorite: Boolean, isWatched: Boolean): Any? = unsupported("getLibraryItemsForChannels")
    override suspend fun getLibraryItemsForMovies(page: Int, pageSize: Int, isFavorite: Boolean, isWatched: Boolean): Any? = unsupported("getLibraryItemsForMovies")
    override suspend fun setTvShowWatchedState(id: Int, episodeId: Int?, seasonId: Int, isWatchedState: Boolean): Any? = unsupported("setTvShowWatchedState")
    // Fetches the whole show from the same path as getSingleTvShowById and reads its "seasons"
    // array.
    override suspend fun getTvShowsSeasons(id: Int, requestModel: TvShowRequestModel?): DataResult<List<TvShowSeason>> = request("GET", "tvshows/$id") { data ->
        val show = data!!.asJsonObject
        show.getAsJsonArray("seasons").map { s ->
            val o = s.asJsonObject
            // free comes from the show's "paid" flag, not from the season's own fields; number
            // defaults to 0.
            TvShowSeason(o.int("id")!!, "Season ${o.int("number")}", tvShowId = id, number = o.int("number") ?: 0, free = show.get("paid")?.asBoolean != true)
        }
    }
    // Unsupported.
    override suspend fun getTvShowsDataByRow(customData: CustomData?, requestModel: BaseRequestModel?): Any? = unsupported("getTvShowsDataByRow")
    override suspend fun getCustomMoviesData(customData: CustomData?, requestModel: BaseRequestModel?): Any? = unsupported("getCustomMoviesData")
    override suspend fun getTvShowEpisodes(requestModel: TvShowRequestModel?, tvShowId: Int): Any? = unsupported("getTvShowEpisodes")
    // The server returns every episode of the season, and the paging is done here.
    override suspend fun getTvShowEpisodesForSeason(requestModel: TvShowRequestModel?, tvShowId: Int, tvSeasonId: Int): DataResult<Content<TvShowEpisode>> {
        // A null requestModel throws IllegalArgumentException before the call.
        val model = requireNotNull(requestModel)
        return request("GET", "tvshows/$tvShowId/seasons/$tvSeasonId") { data ->
            val all = data!!.asJsonObject.getAsJsonArray("episodes").map { e ->
                val o = e.asJsonObject
                // seasonId and tvShowId are taken from the arguments, not from the reply.
                TvShowEpisode(o.int("id")!!, o.str("title").orEmpty(), seasonId = tvSeasonId, tvShowId = tvShowId, number = o.int("number") ?: 0)
            }
            // Example with 25 episodes and count 10: page 1 drops 10 and takes episodes 11 to 20,
            // so isLastPage is false because 20 < 25. Page 2 takes the last 5, and 30 ≥ 25 makes
            // it the last page.
            val items = all.drop(model.page * model.count).take(model.count)
            // totalElements is the full episode count, not the page size.
            Content(page = model.page, count = items.size, isLastPage = (model.page + 1) * model.count >= all.size, content = items, totalElements = all.size)
        }
    }
    // The session token is cleared only when logout succeeds; after a failed logout the connection
    // keeps its token.
    override suspend fun logout(): DataResult<Boolean> =
        request("POST", "auth/logout") { true }.also { if (it.requestStatus == RequestStatus.SUCCESS) connection.sessionToken = null }
    // Unsupported.
    override suspend fun addContinueWatchingMovie(movieId: Int, startTime: Int): Any? = unsupported("addContinueWatchingMovie")
    // Maps the reply with tvUrl, so "url" is required.
    override suspend fun getMovieTrailerUrl(movieId: Int): DataResult<TVUrl> =
        request("GET", "movies/$movieId/trailer/url") { tvUrl(it!!.asJsonObject) }
    // Unsupported.
    override suspend fun getTvShowTrailerUrl(tvShowId: Int): Any? = unsupported("getTvShowTrailerUrl")
    override suspend fun getTvShowUrlForSeasonedEpisode(fileId: Int, startTime: Int, seasonId: Int): Any? = unsupported("getTvShowUrlForSeasonedEpisode")
    // fileId is used as the movie id in the path.
    override suspend fun getMovieUrl(fileId: Int): DataResult<TVUrl> = request("GET", "movies/$fileId/url") { tvUrl(it!!.asJsonObject) }
    // Sends both a 1-based page and startCursorId; the Content carries the caller's page.
    override suspend fun getBundleContentForMovies(id: Int, page: Int, startCursorId: Int, limit: Int): DataResult<Content<Movie>> =
        request("GET", "bundles/$id/content", mapOf("page" to page + 1, "limit" to limit, "startCursorId" to startCursorId)) { data ->
            val o = data!!.asJsonObject
            // Each item goes through movie.
            val items = o.getAsJsonArray("items").map { movie(it.asJsonObject) }
            // totalElements is null when the reply has no "total".
            Content(page = page, count = items.size, isLastPage = o.get("isLastPage").asBoolean, content = items, totalElements = o.int("total"))
        }
    /** The programme's recording from its start; startSec is the offset into it. */
    override suspend fun getProgrammesCatchUpUrl(channelId: Int, epgProgrammeId: Int, startSec: Int): DataResult<CatchUpUrl> =
        request("GET", "catchup/$channelId/programmes/$epgProgrammeId/url", mapOf("timeshift" to startSec)) { val o = it!!.asJsonObject; CatchUpUrl(o.str("url")!!, o.str("drmLicenseUrl"), o.str("drmType")) }
    /** fileId: the episode's TV show. */
    override suspend fun getTvShowEpisodeUrl(fileId: Int, episodeId: Int): DataResult<TVUrl> =
        request("GET", "tvshows/$fileId/episodes/$episodeId/url") { tvUrl(it!!.asJsonObject) }
    // Unsupported.
    override suspend fun getSingleBundleById(id: Int, bundleType: CustomSourceType.CustomBundleType?): Any? = unsupported("getSingleBundleById")
    override suspend fun getBundleContentForChannels(id: Int, page: Int, startCursorId: Int, isFavorite: Boolean): Any? = unsupported("getBundleContentForChannels")
    override suspend fun getBundleContentItemsForTvShow(id: Int, page: Int, startCursorId: Int, limit: Int): Any? = unsupported("getBundleContentItemsForTvShow")
    // customData and shouldClearMemCache do not shape the request; only the page and the count are
    // sent.
    override suspend fun getCustomBundlesData(customData: CustomData?, requestModel: BaseRequestModel?, shouldClearMemCache: Boolean): DataResult<Content<BundleItem>> {
        // A null requestModel throws IllegalArgumentException before the call.
        val model = requireNotNull(requestModel)
        // Example: model.page 1 with count 12 sends page=2 and pageSize=12.
        return request("GET", "bundles", mapOf("page" to model.page + 1, "pageSize" to model.count)) { data ->
            val o = data!!.asJsonObject
            // Each item goes through bundle, so every bundle needs "itemIds".
            val items = o.getAsJsonArray("items").map { bundle(it.asJsonObject) }
            // The Content carries the caller's 0-based page.
            Content(page = model.page, count = items.size, isLastPage = o.get("isLastPage").asBoolean, content = items, totalElements = o.int("total"))
        }
    }
    // Unsupported channel-row and QR code operations.
    override suspend fun getCustomChannelsData(customData: CustomData?, requestModel: BaseRequestModel?, shouldClearMemCache: Boolean): Any? = unsupported("getCustomChannelsData")
    override suspend fun generateQrCode(fromPlatform: String?, hash: String?, deviceType: String?, baseUrl: String?, iso: String?, catalogVersion: Int, width: Int): Any? = unsupported("generateQrCode")
    override suspend fun startQRScanningAwaiting(dataSetupHash: String?, qrCodeHash: String?): Any? = unsupported("startQRScanningAwaiting")
    override suspend fun cancelQRrScanningAwaiting(dataSetupHash: String?, qrHash: String?): Any? = unsupported("cancelQRrScanningAwaiting")
    /** Signs in the device that shows the QR code with this device's session. */
    override suspend fun loginByQRFromMobile(dataSetupHash: String?, qrHash: String?, jwtToken: String?): DataResult<Boolean> =
        request("POST", "qr/login", body = mapOf("dataSetupHash" to dataSetupHash, "qrHash" to qrHash)) { true }
    // Unsupported password-reset and registration-check operations.
    override suspend fun initiateResetPasswordProcess(enterText: String?, countryCode: String?): Any? = unsupported("initiateResetPasswordProcess")
    override suspend fun confirmResetPasswordCode(resetPasswordID: String?, verificationCode: String?, resetPasswordRequestToken: String?): Any? = unsupported("confirmResetPasswordCode")
    override suspend fun retrievePasswordVerifyCode(countryCode: String?, requestByEmail: String?, email: String?): Any? = unsupported("retrievePasswordVerifyCode")
    override suspend fun checkRegisterStatus(phoneNumber: String?, email: String?, subscriber: Subscriber?, jwtToken: String?, cookie: String?): Any? = unsupported("checkRegisterStatus")
    override suspend fun resetPassword(password: String?, passwordConfirmation: String?, verificationCode: String?, passwordHash: String?): Any? = unsupported("resetPassword")
    override suspend fun retrieveVerifyCode(countryCode: String?, countryDialCode: String?): Any? = unsupported("retrieveVerifyCode")
    /** The home rows after the row startCursorId (0: from the first), at most limit. */
    override suspend fun getMainScreenRowsData(startCursorId: Int, limit: Int): DataResult<List<CustomData>> =
        request("GET", "main-screen/rows", mapOf("startCursorId" to startCursorId, "limit" to limit)) { data ->
            data!!.asJsonArray.map { val o = it.asJsonObject; CustomData(o.int("id")!!, o.str("name").orEmpty(), contentType(o.str("contentType"))) }
        }
    // Matches the server name against the listed types; a null or unknown name falls back to
    // Mixed.
    private fun contentType(name: String?): CustomContentType = listOf(CustomContentType.Banner, CustomContentType.LiveEvent, CustomContentType.Mixed,
        CustomContentType.PartnerProduct, CustomContentType.TvChannel, CustomContentType.TvBundle, CustomContentType.Vod, CustomContentType.VodBundle,
        CustomContentType.TvShow, CustomContentType.TvShowBundle).firstOrNull { it.serverName == name } ?: CustomContentType.Mixed
    // Each profile needs an id.
    override suspend fun getProfiles(): DataResult<List<Profile>> = request("GET", "profiles") { data -> data!!.asJsonArray.map { profile(it.asJsonObject) } }
    // profile must not be null, and its id forms the path; the new name may be sent as null.
    override suspend fun updateProfile(profile: Profile?, newProfile: Profile?): DataResult<Profile> =
        request("PUT", "profiles/${requireNotNull(profile).id}", body = mapOf("name" to newProfile?.name)) { profile(it!!.asJsonObject) }
    // The profile id is placed into the path as given.
    override suspend fun deleteProfile(profileId: String?): DataResult<Boolean> = request("DELETE", "profiles/$profileId") { true }
    // The result is the server's "activeProfileId", which must be present.
    override suspend fun activateProfile(profileId: String?): DataResult<String> =
        request("POST", "profiles/$profileId/activate") { it!!.asJsonObject.str("activeProfileId")!! }
    // The reply is mapped with profile, so the new profile needs an id.
    override suspend fun createProfile(profileName: String?): DataResult<Profile> =
        request("POST", "profiles", body = mapOf("name" to profileName)) { profile(it!!.asJsonObject) }
    /** Everything whose title holds the text: channels, then movies, TV shows and live events. */
    override suspend fun doGlobalSearAll(searchLang: String?): DataResult<List<BaseNameEntity>> =
        request("GET", "search", mapOf("text" to searchLang)) { data ->
            val o = data!!.asJsonObject
            // The results are concatenated in fixed order, channels, then movies, TV shows and
            // live events, and all four arrays must be present in the reply.
            o.getAsJsonArray("channels").map { channel(it.asJsonObject) } + o.getAsJsonArray("movies").map { movie(it.asJsonObject) } +
                o.getAsJsonArray("tvShows").map { tvShow(it.asJsonObject) } + o.getAsJsonArray("liveEvents").map { liveEvent(it.asJsonObject) }
        }
    /** Programmes per channel id between the two times (ISO-8601 or epoch seconds), in time order. */
    override suspend fun getEpgProgrammes(channelIds: List<*>?, dateFrom: String?, dateTo: String?): DataResult<Map<Int, List<EpgProgramme>>> =
        request("GET", "epg", mapOf("channels" to channelIds?.joinToString(","), "from" to dateFrom, "to" to dateTo)) { data ->
            data!!.asJsonObject.entrySet().associate { (id, list) ->
                id.toInt() to list.asJsonArray.map { val o = it.asJsonObject; EpgProgramme(o.int("id")!!, o.str("title"), o.get("startSec").asLong * 1000, o.get("endSec").asLong * 1000, null, null) }
                    .sortedBy { it.startMillis }
            }
        }
    // Unsupported.
    override suspend fun addContinueWatchingEpisode(tvShow: Int, id: Int?, tvShowSeasonId: Int, fileId: Int): Any? = unsupported("addContinueWatchingEpisode")
    // A null DTO throws IllegalArgumentException before the call.
    override suspend fun changePassword(passwordHash: String?, changePasswordDto: ChangePasswordDto?): DataResult<Boolean> {
        val dto = requireNotNull(changePasswordDto)
        // Success yields true; the reply body is not read.
        return request("POST", "account/password", body = mapOf("oldPassword" to dto.oldPassword, "newPassword" to dto.newPassword, "logoutOthers" to dto.logoutOthers)) { true }
    }
    // A null DTO throws IllegalArgumentException before the call.
    override suspend fun changeUsername(passwordHash: String?, changeUsernameDto: ChangeUsernameDto?): DataResult<Boolean> {
        val dto = requireNotNull(changeUsernameDto)
        // The new username and the password are sent together.
        return request("POST", "account/username", body = mapOf("username" to dto.newUsername, "password" to dto.password)) { true }
    }
}

/**
 * Gives null for a missing key or a JSON null; a number is returned as its text, so 42 reads as
 * "42".
 */
internal fun JsonObject.str(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

/**
 * Gives null for a missing key or a JSON null; a numeric string such as "42" also parses to 42,
 * while a non-numeric one throws NumberFormatException.
 */
internal fun JsonObject.int(key: String): Int? = get(key)?.takeUnless { it.isJsonNull }?.asInt

package com.tordanor.android.repository.gateways.net

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.tordanor.android.base_core.domain.AuthData
import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.CustomData
import com.tordanor.android.base_core.domain.CustomSourceType
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.RewindType
import com.tordanor.android.base_core.domain.Subscriber
import com.tordanor.android.base_core.domain.account.ChangePasswordDto
import com.tordanor.android.base_core.domain.account.ChangeUsernameDto
import com.tordanor.android.base_core.domain.content_set.PriceSettings
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.content_set.PurchaseType
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.live_events.LiveEventStatus
import com.tordanor.android.base_core.domain.login.entity.SubscriptionData
import com.tordanor.android.base_core.domain.login.entity.UserAccountInfo
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_core.domain.push.PushToken
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.UpdateTimeItem
import com.tordanor.android.base_core.domain.tv_show.TvShowRequestModel
import java.io.IOException
import java.net.URL
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * ApiGet over HTTP (Retrofit/OkHttp/Gson through BackendConnection). The server address is a
 * setting: the "backend.url" system property or the BACKEND_URL environment variable, or whatever
 * reCreateApiMechanism is given. Operations the app's code does not call fail with
 * UnsupportedOperationException.
 */
class ApiGetImpl(baseUrl: String = requireNotNull(BackendConnection.configuredBaseUrl()) { "backend.url setting missing" }) : ApiGet {

    val connection = BackendConnection(baseUrl)

    /** Runs a suspend block as the body of a compiled suspend function taking this continuation. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> suspending(continuation: Continuation<*>?, block: suspend () -> T): Any? =
        block.startCoroutineUninterceptedOrReturn(requireNotNull(continuation) as Continuation<T>)

    private fun unsupported(name: String): Nothing = throw UnsupportedOperationException("ApiGet.$name is not served")

    /** One call as a DataResult: success maps the data; 401 reads as NO_SESSION; IO failures as network errors. */
    private suspend fun <T> request(method: String, path: String, query: Map<String, Any?> = emptyMap(), body: Any? = null, map: (JsonElement?) -> T): DataResult<T> =
        try {
            val reply = connection.call(method, path, query, body)
            if (reply.isOk) DataResult.success(map(reply.data))
            else DataResult.error(reply.error, reply.code, internal = if (reply.code == 401) InternalErrorResult.NO_SESSION else null)
        } catch (e: IOException) {
            DataResult.error(ex = e)
        }

    private fun profile(o: JsonObject) = Profile(id = o.str("id")!!, name = o.str("name").orEmpty())

    private fun partnerProduct(o: JsonObject): PartnerProductItem {
        val purchased = o.get("purchased")?.asBoolean == true
        val price = o.get("price")?.asDouble
        return PartnerProductItem(
            id = o.int("id")!!, name = o.str("title").orEmpty(), description = o.str("partner"),
            isFree = price == null || price == 0.0, isActive = purchased,
            purchaseInfo = if (purchased) PurchaseInfo(PurchaseType.PURCHASED, null, 0, 0) else null,
            priceSettings = price?.let { listOf(PriceSettings(price = it, currency = o.str("currency"))) },
        )
    }

    override fun getCurrentServerHost(): String? = connection.currentUrl.host
    override fun reCreateApiMechanism(baseUrl: String?) = connection.recreate(requireNotNull(baseUrl) { "baseUrl" })
    override fun getCurrentServerUrl(): URL? = connection.currentUrl
    override fun redirect(url: String?, continuation: Continuation<*>?): Any? = suspending(continuation) { connection.redirect(requireNotNull(url) { "url" }) }
    override fun resetRedirect() = connection.resetRedirect()
    override fun getI18n(token: String?, key: String?, continuation: Continuation<*>?): Any? = unsupported("getI18n")
    override fun getI18nLanguages(token: String?, continuation: Continuation<*>?): Any? = unsupported("getI18nLanguages")
    override fun getShoppingCartToken(continuation: Continuation<*>?): Any? = unsupported("getShoppingCartToken")
    override fun continueSession(continuation: Continuation<*>?): Any? = suspending(continuation) { request("POST", "auth/continue") { true } }
    override fun refreshSession(continuation: Continuation<*>?): Any? = suspending(continuation) { request("POST", "auth/refresh") { true } }
    override fun getSubscriptionData(continuation: Continuation<*>?): Any? = suspending(continuation) {
        request("GET", "subscription") { SubscriptionData(name = it!!.asJsonObject.str("packageName")) }
    }
    override fun getAvailableCathupsForPackage(continuation: Continuation<*>?): Any? = unsupported("getAvailableCathupsForPackage")
    override fun getTvCategoryList(category: TvCategory?, continuation: Continuation<*>?): Any? = unsupported("getTvCategoryList")
    override fun getUpdateTimeForTvChannels(continuation: Continuation<*>?): Any? = suspending(continuation) {
        request("GET", "tv/channels/updated") { data -> data?.asJsonArray?.map { UpdateTimeItem(it.asJsonObject.int("id"), it.asJsonObject.str("updated")) } }
    }
    override fun getTvChannelsList(category: List<*>?, isFav: Boolean, continuation: Continuation<*>?): Any? = unsupported("getTvChannelsList")
    override fun getProgrammesForCatchup(channelId: Int, pageSize: Int, continuation: Continuation<*>?): Any? = unsupported("getProgrammesForCatchup")
    override fun getAnnouncement(continuation: Continuation<*>?): Any? = unsupported("getAnnouncement")
    override fun getRecentlyWatchedChannels(page: Int, pageSize: Int, continuation: Continuation<*>?): Any? = unsupported("getRecentlyWatchedChannels")
    override fun sendRecentlyWatchedChannel(id: Int, continuation: Continuation<*>?): Any? = unsupported("sendRecentlyWatchedChannel")
    override fun addRemoveFavoritesStateTvShow(id: Int, isFav: Boolean, continuation: Continuation<*>?): Any? = unsupported("addRemoveFavoritesStateTvShow")
    override fun addRemoveFavoritesStateChannels(id: Int, isFav: Boolean, continuation: Continuation<*>?): Any? = unsupported("addRemoveFavoritesStateChannels")
    override fun addRemoveFavoritesWatchedStateMovie(movieId: Int, isFav: Boolean, isWatched: Boolean?, continuation: Continuation<*>?): Any? = unsupported("addRemoveFavoritesWatchedStateMovie")
    override fun login(username: String?, password: String?, deviceId: String?, deviceModel: String?, osVersion: String?, appVersion: String?, locale: String?, checkSum: String?, activeLanguage: String?, countryIso: String?, code: String?, isPhoneNumberLogin: Boolean, bearer: String?, continuation: Continuation<*>?): Any? = suspending(continuation) {
        val body = mapOf("username" to username, "password" to password, "deviceId" to deviceId, "deviceModel" to deviceModel, "osVersion" to osVersion,
            "appVersion" to appVersion, "locale" to locale, "language" to activeLanguage, "countryIso" to countryIso)
        request("POST", "auth/login", body = body) { data ->
            val o = data!!.asJsonObject
            val account = o.getAsJsonObject("account")
            connection.sessionToken = o.str("token")
            AuthData(accountId = account.str("username"), profileId = account.str("activeProfileId"), subscriberID = account.str("subscriberId"),
                lastName = account.str("name"), sessionToken = o.str("token"))
        }
    }
    override fun getBanners(continuation: Continuation<*>?): Any? = unsupported("getBanners")
    override fun getAllCarouselsFeatured(customData: CustomData?, continuation: Continuation<*>?): Any? = unsupported("getAllCarouselsFeatured")
    override fun getAllCarouselsFeaturedNew(id: String?, continuation: Continuation<*>?): Any? = unsupported("getAllCarouselsFeaturedNew")
    override fun getUserAccountInfo(continuation: Continuation<*>?): Any? = suspending(continuation) {
        val reply = connection.call("GET", "account")
        if (!reply.isOk) throw IOException("account info refused: ${reply.code} ${reply.error}")
        val o = reply.data!!.asJsonObject
        UserAccountInfo(username = o.str("username"), firstName = o.str("name"), email = o.str("email"), foreignPlatformSubscriberId = o.str("subscriberId"))
    }
    override fun getPartnersProductById(partnerId: Int, continuation: Continuation<*>?): Any? = suspending(continuation) {
        request("GET", "partners/products/$partnerId") { data -> partnerProduct(data!!.asJsonObject) }
    }
    override fun getPartnersProductContentByRow(customData: CustomData?, requestModel: BaseRequestModel?, shouldClearMemCache: Boolean, continuation: Continuation<*>?): Any? = suspending(continuation) {
        val model = requireNotNull(requestModel)
        // Pages count from 0. The reply holds every product from the page's first one on: the
        // repository cuts the page from it and tells the last page by what is left.
        request("GET", "partners/products", mapOf("offset" to model.page * model.count)) { data ->
            val o = data!!.asJsonObject
            val items = o.getAsJsonArray("items").map { partnerProduct(it.asJsonObject) }
            Content(page = model.page, count = items.size, isLastPage = o.get("isLastPage").asBoolean, content = items, totalElements = o.int("total"))
        }
    }
    override fun getAppearanceData(appearanceName: String?, continuation: Continuation<*>?): Any? = unsupported("getAppearanceData")
    override fun getFeaturesInformation(appKey: String?, continuation: Continuation<*>?): Any? = unsupported("getFeaturesInformation")
    override fun getLiveEvents(page: Int, pageSize: Int, shouldFetchFavorite: Boolean, searchText: String?, sortBy: String?, searchData: SearchData?, invalidateMemCache: Boolean, status: LiveEventStatus?, continuation: Continuation<*>?): Any? = unsupported("getLiveEvents")
    override fun getCustomLiveEvents(customData: CustomData?, requestModel: BaseRequestModel?, shouldRefreshPos: Boolean, continuation: Continuation<*>?): Any? = unsupported("getCustomLiveEvents")
    override fun sendPushToken(token: PushToken?, continuation: Continuation<*>?): Any? = suspending(continuation) {
        request("POST", "push/token", body = connection.gson.toJsonTree(token)) { true }
    }
    override fun getSingleLiveEventById(id: Int, continuation: Continuation<*>?): Any? = unsupported("getSingleLiveEventById")
    override fun getMixedRowContent(customData: CustomData?, baseRequestModel: BaseRequestModel?, continuation: Continuation<*>?): Any? = unsupported("getMixedRowContent")
    override fun getTvShowsCategories(continuation: Continuation<*>?): Any? = unsupported("getTvShowsCategories")
    override fun sendVerifyCode(phoneNumber: String?, verifyCode: String?, jwtToken: String?, continuation: Continuation<*>?): Any? = unsupported("sendVerifyCode")
    override fun requestNewCodeForPhoneNumberLogin(phoneNumber: String?, jwtToken: String?, continuation: Continuation<*>?): Any? = unsupported("requestNewCodeForPhoneNumberLogin")
    override fun initLoginViaPhoneNumber(pid: String?, applicationTag: String?, continuation: Continuation<*>?): Any? = unsupported("initLoginViaPhoneNumber")
    override fun acceptToA(continuation: Continuation<*>?): Any? = suspending(continuation) {
        request("POST", "toa/accept") { it!!.asJsonObject.get("toaAccepted").asBoolean }
    }
    override fun getToA(continuation: Continuation<*>?): Any? = unsupported("getToA")
    override fun registerSubscriber(phoneNumber: String?, subscriber: Subscriber?, continuation: Continuation<*>?): Any? = unsupported("registerSubscriber")
    override fun sendStatistic(batches: Collection<*>?, token: String?, continuation: Continuation<*>?): Any? = suspending(continuation) {
        request("POST", "statistics", body = connection.gson.toJsonTree(batches.orEmpty())) { true }
    }
    override fun loginViaPhoneNumber(pid: String?, number: String?, verificationCode: String?, deviceType: String?, deviceModel: String?, continuation: Continuation<*>?): Any? = unsupported("loginViaPhoneNumber")
    override fun getTvUrlNew(channelId: Int, startSec: Long, isArchiveBtnClicked: Boolean, rewindType: RewindType?, continuation: Continuation<*>?): Any? = unsupported("getTvUrlNew")
    override fun getLiveEventUrl(channelId: Int, startSec: Long, rewindType: RewindType?, continuation: Continuation<*>?): Any? = unsupported("getLiveEventUrl")
    override fun getTvShows(requestModel: TvShowRequestModel?, continuation: Continuation<*>?): Any? = unsupported("getTvShows")
    override fun getTvShowSeasonById(tvShowId: Int, id: Int, continuation: Continuation<*>?): Any? = unsupported("getTvShowSeasonById")
    override fun getSingleTvShowById(id: Int, continuation: Continuation<*>?): Any? = unsupported("getSingleTvShowById")
    override fun getSingleTvShowSeasonById(id: Int, tvShowId: Int, continuation: Continuation<*>?): Any? = unsupported("getSingleTvShowSeasonById")
    override fun getTvShowEpisodeById(id: Int, seasonId: Int?, tvShowId: Int, continuation: Continuation<*>?): Any? = unsupported("getTvShowEpisodeById")
    override fun getSingleTvShowEpisodeById(id: Int, tvShowId: Int, tvShowSeasonId: Int?, continuation: Continuation<*>?): Any? = unsupported("getSingleTvShowEpisodeById")
    override fun markMovieAsWatched(id: Int, continuation: Continuation<*>?): Any? = unsupported("markMovieAsWatched")
    override fun getMovieCategoryList(continuation: Continuation<*>?): Any? = unsupported("getMovieCategoryList")
    override fun getMoviePage(moveCategoryId: String?, keyword: String?, searchField: String?, searchData: SearchData?, isSetFav: Boolean, invalidateMemCache: Boolean, continuation: Continuation<*>?): Any? = unsupported("getMoviePage")
    override fun getSingleMovieById(id: Int, continuation: Continuation<*>?): Any? = unsupported("getSingleMovieById")
    override fun getSingleTvChannelById(id: Int, continuation: Continuation<*>?): Any? = unsupported("getSingleTvChannelById")
    override fun getLibraryItemsForTvShows(page: Int, pageSize: Int, isFavorite: Boolean, isWatched: Boolean, continuation: Continuation<*>?): Any? = unsupported("getLibraryItemsForTvShows")
    override fun getLibraryItemsForChannels(page: Int, pageSize: Int, isFavorite: Boolean, isWatched: Boolean, continuation: Continuation<*>?): Any? = unsupported("getLibraryItemsForChannels")
    override fun getLibraryItemsForMovies(page: Int, pageSize: Int, isFavorite: Boolean, isWatched: Boolean, continuation: Continuation<*>?): Any? = unsupported("getLibraryItemsForMovies")
    override fun setTvShowWatchedState(id: Int, episodeId: Int?, seasonId: Int, isWatchedState: Boolean, continuation: Continuation<*>?): Any? = unsupported("setTvShowWatchedState")
    override fun getTvShowsSeasons(id: Int, requestModel: TvShowRequestModel?, continuation: Continuation<*>?): Any? = unsupported("getTvShowsSeasons")
    override fun getTvShowsDataByRow(customData: CustomData?, requestModel: BaseRequestModel?, continuation: Continuation<*>?): Any? = unsupported("getTvShowsDataByRow")
    override fun getCustomMoviesData(customData: CustomData?, requestModel: BaseRequestModel?, continuation: Continuation<*>?): Any? = unsupported("getCustomMoviesData")
    override fun getTvShowEpisodes(requestModel: TvShowRequestModel?, tvShowId: Int, continuation: Continuation<*>?): Any? = unsupported("getTvShowEpisodes")
    override fun getTvShowEpisodesForSeason(requestModel: TvShowRequestModel?, tvShowId: Int, tvSeasonId: Int, continuation: Continuation<*>?): Any? = unsupported("getTvShowEpisodesForSeason")
    override fun logout(continuation: Continuation<*>?): Any? = suspending(continuation) {
        request("POST", "auth/logout") { true }.also { if (it.requestStatus == RequestStatus.SUCCESS) connection.sessionToken = null }
    }
    override fun addContinueWatchingMovie(movieId: Int, startTime: Int, continuation: Continuation<*>?): Any? = unsupported("addContinueWatchingMovie")
    override fun getMovieTrailerUrl(movieId: Int, continuation: Continuation<*>?): Any? = unsupported("getMovieTrailerUrl")
    override fun getTvShowTrailerUrl(tvShowId: Int, continuation: Continuation<*>?): Any? = unsupported("getTvShowTrailerUrl")
    override fun getTvShowUrlForSeasonedEpisode(fileId: Int, startTime: Int, seasonId: Int, continuation: Continuation<*>?): Any? = unsupported("getTvShowUrlForSeasonedEpisode")
    override fun getMovieUrl(fileId: Int, continuation: Continuation<*>?): Any? = unsupported("getMovieUrl")
    override fun getBundleContentForMovies(id: Int, page: Int, startCursorId: Int, limit: Int, continuation: Continuation<*>?): Any? = unsupported("getBundleContentForMovies")
    override fun getProgrammesCatchUpUrl(channelId: Int, epgProgrammeId: Int, startSec: Int, continuation: Continuation<*>?): Any? = unsupported("getProgrammesCatchUpUrl")
    override fun getTvShowEpisodeUrl(fileId: Int, episodeId: Int, continuation: Continuation<*>?): Any? = unsupported("getTvShowEpisodeUrl")
    override fun getSingleBundleById(id: Int, bundleType: CustomSourceType.CustomBundleType?, continuation: Continuation<*>?): Any? = unsupported("getSingleBundleById")
    override fun getBundleContentForChannels(id: Int, page: Int, startCursorId: Int, isFavorite: Boolean, continuation: Continuation<*>?): Any? = unsupported("getBundleContentForChannels")
    override fun getBundleContentItemsForTvShow(id: Int, page: Int, startCursorId: Int, limit: Int, continuation: Continuation<*>?): Any? = unsupported("getBundleContentItemsForTvShow")
    override fun getCustomBundlesData(customData: CustomData?, requestModel: BaseRequestModel?, shouldClearMemCache: Boolean, continuation: Continuation<*>?): Any? = unsupported("getCustomBundlesData")
    override fun getCustomChannelsData(customData: CustomData?, requestModel: BaseRequestModel?, shouldClearMemCache: Boolean, continuation: Continuation<*>?): Any? = unsupported("getCustomChannelsData")
    override fun generateQrCode(fromPlatform: String?, hash: String?, deviceType: String?, baseUrl: String?, iso: String?, catalogVersion: Int, width: Int, continuation: Continuation<*>?): Any? = unsupported("generateQrCode")
    override fun startQRScanningAwaiting(dataSetupHash: String?, qrCodeHash: String?, continuation: Continuation<*>?): Any? = unsupported("startQRScanningAwaiting")
    override fun cancelQRrScanningAwaiting(dataSetupHash: String?, qrHash: String?, continuation: Continuation<*>?): Any? = unsupported("cancelQRrScanningAwaiting")
    override fun loginByQRFromMobile(dataSetupHash: String?, qrHash: String?, jwtToken: String?, continuation: Continuation<*>?): Any? = unsupported("loginByQRFromMobile")
    override fun initiateResetPasswordProcess(enterText: String?, countryCode: String?, continuation: Continuation<*>?): Any? = unsupported("initiateResetPasswordProcess")
    override fun confirmResetPasswordCode(resetPasswordID: String?, verificationCode: String?, resetPasswordRequestToken: String?, continuation: Continuation<*>?): Any? = unsupported("confirmResetPasswordCode")
    override fun retrievePasswordVerifyCode(countryCode: String?, requestByEmail: String?, email: String?, continuation: Continuation<*>?): Any? = unsupported("retrievePasswordVerifyCode")
    override fun checkRegisterStatus(phoneNumber: String?, email: String?, subscriber: Subscriber?, jwtToken: String?, cookie: String?, continuation: Continuation<*>?): Any? = unsupported("checkRegisterStatus")
    override fun resetPassword(password: String?, passwordConfirmation: String?, verificationCode: String?, passwordHash: String?, continuation: Continuation<*>?): Any? = unsupported("resetPassword")
    override fun retrieveVerifyCode(countryCode: String?, countryDialCode: String?, continuation: Continuation<*>?): Any? = unsupported("retrieveVerifyCode")
    override fun getMainScreenRowsData(startCursorId: Int, limit: Int, continuation: Continuation<*>?): Any? = unsupported("getMainScreenRowsData")
    override fun getProfiles(continuation: Continuation<*>?): Any? = suspending(continuation) {
        request("GET", "profiles") { data -> data!!.asJsonArray.map { profile(it.asJsonObject) } }
    }
    override fun updateProfile(profile: Profile?, newProfile: Profile?, continuation: Continuation<*>?): Any? = suspending(continuation) {
        request("PUT", "profiles/${requireNotNull(profile).id}", body = mapOf("name" to newProfile?.name)) { profile(it!!.asJsonObject) }
    }
    override fun deleteProfile(profileId: String?, continuation: Continuation<*>?): Any? = suspending(continuation) {
        request("DELETE", "profiles/$profileId") { true }
    }
    override fun activateProfile(profileId: String?, continuation: Continuation<*>?): Any? = suspending(continuation) {
        request("POST", "profiles/$profileId/activate") { it!!.asJsonObject.str("activeProfileId") }
    }
    override fun createProfile(profileName: String?, continuation: Continuation<*>?): Any? = suspending(continuation) {
        request("POST", "profiles", body = mapOf("name" to profileName)) { profile(it!!.asJsonObject) }
    }
    override fun doGlobalSearAll(searchLang: String?, continuation: Continuation<*>?): Any? = unsupported("doGlobalSearAll")
    override fun getEpgProgrammes(channelIds: List<*>?, dateFrom: String?, dateTo: String?, continuation: Continuation<*>?): Any? = unsupported("getEpgProgrammes")
    override fun addContinueWatchingEpisode(tvShow: Int, id: Int?, tvShowSeasonId: Int, fileId: Int, continuation: Continuation<*>?): Any? = unsupported("addContinueWatchingEpisode")
    override fun changePassword(passwordHash: String?, changePasswordDto: ChangePasswordDto?, continuation: Continuation<*>?): Any? = suspending(continuation) {
        val dto = requireNotNull(changePasswordDto)
        request("POST", "account/password", body = mapOf("oldPassword" to dto.oldPassword, "newPassword" to dto.newPassword)) { true }
    }
    override fun changeUsername(passwordHash: String?, changeUsernameDto: ChangeUsernameDto?, continuation: Continuation<*>?): Any? = unsupported("changeUsername")
}

internal fun JsonObject.str(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

internal fun JsonObject.int(key: String): Int? = get(key)?.takeUnless { it.isJsonNull }?.asInt

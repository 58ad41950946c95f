package com.tordanor.android.repository.gateways.net

import com.tordanor.android.base_core.domain.AuthData
import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.CustomData
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_core.domain.account.ChangePasswordDto
import com.tordanor.android.base_core.domain.login.entity.SubscriptionData
import com.tordanor.android.base_core.domain.login.entity.UserAccountInfo
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_core.domain.push.PushToken
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.base_core.domain.tv_core.UpdateTimeItem
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The Kotlin suspend form of ApiGet that the net data sources hand out as `api`: ApiGet is a Java
 * interface whose suspend functions take the Continuation as their last argument, which Kotlin
 * callers can't call as suspend. Holds the operations the app's code calls.
 */
class ApiGetCalls(@JvmField val apiGet: ApiGet) {

    fun resetRedirect() = apiGet.resetRedirect()

    fun reCreateApiMechanism(baseUrl: String) = apiGet.reCreateApiMechanism(baseUrl)

    fun getCurrentServerHost(): String? = apiGet.getCurrentServerHost()

    fun getCurrentServerUrl(): java.net.URL? = apiGet.getCurrentServerUrl()

    suspend fun redirect(url: String): Unit = suspendCoroutineUninterceptedOrReturn { apiGet.redirect(url, it) }

    suspend fun login(
        username: String?, password: String?, deviceId: String?, deviceModel: String?, osVersion: String?, appVersion: String?,
        locale: String?, checkSum: String?, activeLanguage: String?, countryIso: String?, code: String?, isPhoneNumberLogin: Boolean, bearer: String?,
    ): DataResult<AuthData> = suspendCoroutineUninterceptedOrReturn {
        apiGet.login(username, password, deviceId, deviceModel, osVersion, appVersion, locale, checkSum, activeLanguage, countryIso, code, isPhoneNumberLogin, bearer, it)
    }

    suspend fun logout(): DataResult<Boolean> = suspendCoroutineUninterceptedOrReturn { apiGet.logout(it) }

    suspend fun getSubscriptionData(): DataResult<SubscriptionData> = suspendCoroutineUninterceptedOrReturn { apiGet.getSubscriptionData(it) }

    suspend fun getUserAccountInfo(): UserAccountInfo = suspendCoroutineUninterceptedOrReturn { apiGet.getUserAccountInfo(it) }

    suspend fun acceptToA(): DataResult<Boolean> = suspendCoroutineUninterceptedOrReturn { apiGet.acceptToA(it) }

    suspend fun getProfiles(): DataResult<List<Profile>> = suspendCoroutineUninterceptedOrReturn { apiGet.getProfiles(it) }

    suspend fun createProfile(profileName: String): DataResult<Profile> = suspendCoroutineUninterceptedOrReturn { apiGet.createProfile(profileName, it) }

    suspend fun updateProfile(profile: Profile, newProfile: Profile): DataResult<Profile> =
        suspendCoroutineUninterceptedOrReturn { apiGet.updateProfile(profile, newProfile, it) }

    suspend fun deleteProfile(profileId: String): DataResult<Boolean> = suspendCoroutineUninterceptedOrReturn { apiGet.deleteProfile(profileId, it) }

    suspend fun activateProfile(profileId: String): DataResult<String?> = suspendCoroutineUninterceptedOrReturn { apiGet.activateProfile(profileId, it) }

    suspend fun changePassword(passwordHash: String?, dto: ChangePasswordDto): DataResult<Boolean> =
        suspendCoroutineUninterceptedOrReturn { apiGet.changePassword(passwordHash, dto, it) }

    suspend fun getUpdateTimeForTvChannels(): DataResult<List<UpdateTimeItem>?> = suspendCoroutineUninterceptedOrReturn { apiGet.getUpdateTimeForTvChannels(it) }

    suspend fun getPartnersProductContentByRow(customData: CustomData, requestModel: BaseRequestModel, shouldClearMemCache: Boolean): DataResult<Content<PartnerProductItem>> =
        suspendCoroutineUninterceptedOrReturn { apiGet.getPartnersProductContentByRow(customData, requestModel, shouldClearMemCache, it) }

    suspend fun getPartnersProductById(partnerId: Int): DataResult<PartnerProductItem> = suspendCoroutineUninterceptedOrReturn { apiGet.getPartnersProductById(partnerId, it) }

    suspend fun sendStatistic(batches: Collection<*>, token: String?): DataResult<Boolean> = suspendCoroutineUninterceptedOrReturn { apiGet.sendStatistic(batches, token, it) }

    suspend fun sendPushToken(token: PushToken): DataResult<Boolean> = suspendCoroutineUninterceptedOrReturn { apiGet.sendPushToken(token, it) }
}

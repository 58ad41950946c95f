package com.tordanor.android.repository.gateways.net

import com.tordanor.android.base_core.domain.AuthData
import com.tordanor.android.base_core.domain.Content
import com.tordanor.android.base_core.domain.CustomData
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_core.domain.account.ChangePasswordDto
import com.tordanor.android.base_core.domain.login.entity.SubscriptionData
import com.tordanor.android.base_core.domain.login.entity.UserAccountInfo
import com.tordanor.android.base_core.domain.request_model.BaseRequestModel
import com.tordanor.android.base_core.domain.tv_core.UpdateTimeItem
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// Kotlin suspend forms of the ApiGet operations that the app's Kotlin code calls: ApiGet is a Java
// interface whose suspend functions take the Continuation as their last argument.

suspend fun ApiGet.redirect(url: String): Unit = suspendCoroutineUninterceptedOrReturn { redirect(url, it) }

suspend fun ApiGet.login(
    username: String?, password: String?, deviceId: String?, deviceModel: String?, osVersion: String?, appVersion: String?,
    locale: String?, checkSum: String?, activeLanguage: String?, countryIso: String?, code: String?, isPhoneNumberLogin: Boolean, bearer: String?,
): DataResult<AuthData> = suspendCoroutineUninterceptedOrReturn {
    login(username, password, deviceId, deviceModel, osVersion, appVersion, locale, checkSum, activeLanguage, countryIso, code, isPhoneNumberLogin, bearer, it)
}

suspend fun ApiGet.logout(): DataResult<Boolean> = suspendCoroutineUninterceptedOrReturn { logout(it) }

suspend fun ApiGet.getSubscriptionData(): DataResult<SubscriptionData> = suspendCoroutineUninterceptedOrReturn { getSubscriptionData(it) }

suspend fun ApiGet.getUserAccountInfo(): UserAccountInfo = suspendCoroutineUninterceptedOrReturn { getUserAccountInfo(it) }

suspend fun ApiGet.acceptToA(): DataResult<Boolean> = suspendCoroutineUninterceptedOrReturn { acceptToA(it) }

suspend fun ApiGet.getProfiles(): DataResult<List<Profile>> = suspendCoroutineUninterceptedOrReturn { getProfiles(it) }

suspend fun ApiGet.createProfile(profileName: String): DataResult<Profile> = suspendCoroutineUninterceptedOrReturn { createProfile(profileName, it) }

suspend fun ApiGet.updateProfile(profile: Profile, newProfile: Profile): DataResult<Profile> =
    suspendCoroutineUninterceptedOrReturn { updateProfile(profile, newProfile, it) }

suspend fun ApiGet.deleteProfile(profileId: String): DataResult<Boolean> = suspendCoroutineUninterceptedOrReturn { deleteProfile(profileId, it) }

suspend fun ApiGet.activateProfile(profileId: String): DataResult<String?> = suspendCoroutineUninterceptedOrReturn { activateProfile(profileId, it) }

suspend fun ApiGet.changePassword(passwordHash: String?, dto: ChangePasswordDto): DataResult<Boolean> =
    suspendCoroutineUninterceptedOrReturn { changePassword(passwordHash, dto, it) }

suspend fun ApiGet.getUpdateTimeForTvChannels(): DataResult<List<UpdateTimeItem>?> = suspendCoroutineUninterceptedOrReturn { getUpdateTimeForTvChannels(it) }

suspend fun ApiGet.getPartnersProductContentByRow(customData: CustomData, requestModel: BaseRequestModel, shouldClearMemCache: Boolean): DataResult<Content<Any>> =
    suspendCoroutineUninterceptedOrReturn { getPartnersProductContentByRow(customData, requestModel, shouldClearMemCache, it) }

suspend fun ApiGet.getPartnersProductById(partnerId: Int): DataResult<Content<Any>> = suspendCoroutineUninterceptedOrReturn { getPartnersProductById(partnerId, it) }

suspend fun ApiGet.sendStatistic(batches: Collection<*>, token: String?): DataResult<Boolean> = suspendCoroutineUninterceptedOrReturn { sendStatistic(batches, token, it) }

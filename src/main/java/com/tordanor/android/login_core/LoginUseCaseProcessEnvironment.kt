/*
 * Fetches subscription data, then saves it to shared preferences and sets the config's
 * subscription name. A null data field clears both values.
 */
package com.tordanor.android.login_core

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.login.entity.SubscriptionData

suspend fun LoginUseCase.processEnvironment() {
    try {
        val subscriptionDataResult = repository.netDataSource.api.getSubscriptionData()

        val subscriptionData: SubscriptionData? = subscriptionDataResult.data
        repository.loginSharedPrefDataSource.sharedPreferencesGet.updateSubscriptionData(subscriptionData)
        AppConfigProvider.config.subscriptionName = subscriptionData?.name
    } catch (se: Exception) {
        repository.loginSharedPrefDataSource.sharedPreferencesGet.updateSubscriptionData(null)
        AppConfigProvider.config.subscriptionName = null
    }
}

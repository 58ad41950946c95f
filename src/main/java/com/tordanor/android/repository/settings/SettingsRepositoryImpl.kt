package com.tordanor.android.repository.settings

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SettingsDataDTO
import com.tordanor.android.repository.login.data_source.LoginNetDataSource
import com.tordanor.android.repository.settings.data_source.SettingsSharedPrefDataSource

class SettingsRepositoryImpl(
    val dataSource: SettingsSharedPrefDataSource,
    val dataLoginNetDataSource: LoginNetDataSource,
) {
    /**
     * Returns the network result unchanged, so callers also see failures; the stored maintenance
     * time is kept unless the status is SUCCESS.
     */
    suspend fun activateProfile(profileId: String): DataResult<*> {
        val result = dataLoginNetDataSource.api.activateProfile(profileId)
        // A successfully activated profile resets the stored maintenance time
        if (result.requestStatus is RequestStatus.SUCCESS) {
            dataSource.sharedPreferencesGet.clearMaintenanceTime()
        }
        return result
    }

    /**
     * Reads from shared preferences only, with no network request.
     */
    fun getStoredSettingsData(): SettingsDataDTO {
        return dataSource.sharedPreferencesGet.getStoredSettingsData()
    }

}

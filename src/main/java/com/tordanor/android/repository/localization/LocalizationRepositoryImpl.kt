package com.tordanor.android.repository.localization

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.data_db.db.i18n.I18nDataSourceImpl
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet
import com.tordanor.android.repository.gateways.net.ApiGetImpl

/** The server's UI strings per language: fetched from the server and kept in the local store, which answers while the server can't. */
class LocalizationRepositoryImpl(val netSource: I18nNetDataSource, val dbSource: I18nDataSourceImpl, val sharedPreferences: SharedPreferencesGet) {

    suspend fun getStrings(language: String): DataResult<Map<String, String>> {
        val result = (netSource.api as ApiGetImpl).getI18n(null, language)
        if (result.requestStatus is RequestStatus.SUCCESS) {
            dbSource.saveStrings(language, result.data.orEmpty(), System.currentTimeMillis())
            return result
        }
        val stored = dbSource.getStrings(language)
        return if (stored.isEmpty()) result else DataResult.success(stored)
    }
}

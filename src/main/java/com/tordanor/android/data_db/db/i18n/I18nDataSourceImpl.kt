/*
 * Keeps server UI strings per language in the DAO, and the last fetch time and default language in
 * preferences. The DAO calls switch to the IO dispatcher. The preference accessors run on the
 * caller's thread.
 */
package com.tordanor.android.data_db.db.i18n

import com.tordanor.android.repository.gateways.db.SharedPreferencesGet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Server UI strings per language (local store) and when they were last fetched (preferences). */
class I18nDataSourceImpl(val i18nDao: I18nDao, val sharedPreferences: SharedPreferencesGet) {

    /**
     * The strings are replaced before the time is recorded. If the replace throws, the stored
     * fetch time keeps its earlier value.
     */
    suspend fun saveStrings(language: String, strings: Map<String, String>, time: Long) = withContext(Dispatchers.IO) {
        i18nDao.replace(language, strings)
        sharedPreferences.setI18nLastUpdateTime(time)
    }

    suspend fun getStrings(language: String): Map<String, String> = withContext(Dispatchers.IO) { i18nDao.strings(language) }

    suspend fun getLanguages(): List<String> = withContext(Dispatchers.IO) { i18nDao.languages() }

    fun getLastUpdateTime(): Long = sharedPreferences.getI18nLastUpdateTime()

    fun getDefaultLanguage(): String? = sharedPreferences.getI18nDefaultLanguage()

    fun setDefaultLanguage(language: String) = sharedPreferences.setI18nDefaultLanguage(language)
}

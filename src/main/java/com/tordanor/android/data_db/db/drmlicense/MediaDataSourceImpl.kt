package com.tordanor.android.data_db.db.drmlicense

import com.tordanor.android.repository.gateways.db.SharedPreferencesGet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Persistent DRM licences (local store) and the time of their last clean-up (preferences). */
class MediaDataSourceImpl(
    val drmPersistentLicenseDao: DrmPersistentLicenseDao,
    val sharedPreferences: SharedPreferencesGet,
) {
    suspend fun saveDrmLicense(keyId: String, license: ByteArray, expiresAt: Long) = withContext(Dispatchers.IO) {
        drmPersistentLicenseDao.save(DrmPersistentLicense(keyId, license, expiresAt, System.currentTimeMillis()))
    }

    suspend fun getDrmLicense(keyId: String): ByteArray? = withContext(Dispatchers.IO) { drmPersistentLicenseDao.get(keyId)?.license }

    /** Drops the licences that expired before [nowTime]. */
    suspend fun clearOldDrmLicensesKeyId(nowTime: Long) = withContext(Dispatchers.IO) { drmPersistentLicenseDao.deleteExpired(nowTime) }

    suspend fun deleteDrmLicensesKeyId(drmPsshKid: String) = withContext(Dispatchers.IO) { drmPersistentLicenseDao.delete(drmPsshKid) }

    fun saveLatDrmLicenseClearTime(time: Long) = sharedPreferences.saveLastClearDrmTime(time)

    /** Null until a clean-up has run (the preference reads 0 then). */
    fun getLastDrmClearTime(): Long? = sharedPreferences.getLastClearDrmTime().takeIf { it > 0 }
}

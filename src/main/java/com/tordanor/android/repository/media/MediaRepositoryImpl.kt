package com.tordanor.android.repository.media

import com.tordanor.android.data_db.db.drmlicense.MediaDataSourceImpl

/** The player's stored data: persistent DRM licences. */
class MediaRepositoryImpl(val dataSource: MediaDataSourceImpl) {

    suspend fun saveDrmLicense(keyId: String, license: ByteArray, expiresAt: Long) = dataSource.saveDrmLicense(keyId, license, expiresAt)

    suspend fun getDrmLicense(keyId: String): ByteArray? = dataSource.getDrmLicense(keyId)

    /** The package's player limits, as stored at login. */
    fun getMediaPackageParams() = dataSource.sharedPreferences.getMediaPackageParams()
}

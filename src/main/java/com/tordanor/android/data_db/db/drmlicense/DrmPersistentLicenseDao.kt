package com.tordanor.android.data_db.db.drmlicense

import com.tordanor.android.data_db.db.TordanorDatabase
import com.tordanor.android.data_db.db.TordanorDatabase.Companion.values

/** A stored offline DRM licence, keyed by the stream's PSSH key id. */
class DrmPersistentLicense(val keyId: String, val license: ByteArray, val expiresAt: Long, val savedAt: Long)

/** Persistent DRM licences in the local store. */
class DrmPersistentLicenseDao(private val db: TordanorDatabase) {

    fun save(license: DrmPersistentLicense) = db.transaction {
        insertWithOnConflict("drm_license", null, values("key_id" to license.keyId, "license" to license.license,
            "expires_at" to license.expiresAt, "saved_at" to license.savedAt), android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE)
        Unit
    }

    fun get(keyId: String): DrmPersistentLicense? =
        db.query("SELECT key_id, license, expires_at, saved_at FROM drm_license WHERE key_id = ?", keyId) {
            DrmPersistentLicense(it.getString(0), it.getBlob(1), it.getLong(2), it.getLong(3))
        }.firstOrNull()

    fun keyIds(): List<String> = db.query("SELECT key_id FROM drm_license ORDER BY key_id") { it.getString(0) }

    /** Deletes the licences that expired before [nowTime]; returns how many. */
    fun deleteExpired(nowTime: Long): Int = db.transaction { delete("drm_license", "expires_at < ?", arrayOf(nowTime.toString())) }

    fun delete(keyId: String): Int = db.transaction { delete("drm_license", "key_id = ?", arrayOf(keyId)) }
}

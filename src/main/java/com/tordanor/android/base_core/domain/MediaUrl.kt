package com.tordanor.android.base_core.domain

/**
 * A playback address: the URL to play and, for protected content, the DRM licence entries by
 * scheme name ("WIDEVINE", "PLAYREADY", "MARLIN").
 */
data class MediaUrl(
    val id: Int?,
    val playbackUrl: String?,
    val drm: DrmList? = null,
)

/** The licence servers of a protected stream, keyed by DRM scheme name; null la for clear content. */
data class DrmList(
    val la: Map<String, DrmEntity>?,
)

/**
 * One DRM licence server. persistentLicense: the licence may be stored for offline reuse;
 * drmPersistent holds the stored licence of this content when there is one.
 */
data class DrmEntity(
    val licenseUrl: String,
    val provider: String? = null,
    val contentId: String? = null,
    val iv: String? = null,
    val persistentLicense: Boolean? = null,
    val drmPersistent: DrmPersistent? = null,
)

/** A stored offline licence: its key-set id and the PSSH key id it was issued for. */
class DrmPersistent(
    val keyId: ByteArray?,
    val drmPsshKid: String?,
) {
    override fun equals(other: Any?): Boolean =
        other is DrmPersistent && drmPsshKid == other.drmPsshKid &&
            (keyId?.contentEquals(other.keyId) ?: (other.keyId == null))

    override fun hashCode(): Int = 31 * (keyId?.contentHashCode() ?: 0) + (drmPsshKid?.hashCode() ?: 0)
}

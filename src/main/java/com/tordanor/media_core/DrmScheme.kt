package com.tordanor.media_core

/**
 * DRM systems the player knows. The constant names are the keys of a media URL's license map
 * (`drm.la["WIDEVINE"]`), so they must not be renamed.
 */
enum class DrmScheme {
    WIDEVINE,
    PLAYREADY,
    MARLIN,
}

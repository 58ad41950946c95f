package com.tordanor.android.login_core.entity

/**
 * The feature switches the server sends with a login; null where the server said nothing, which
 * the store keeps apart from an explicit false.
 */
data class LoginNetResult(
    val isMoviesEnabled: Boolean? = null,
    val isTvshowEnabled: Boolean? = null,
    val isTvEnabled: Boolean? = null,
    val isEpgEnabled: Boolean? = null,
    val isToaActive: Boolean? = null,
    val isLiveEventEnabled: Boolean? = null,
    val iSLiveEventRecordsEnabled: Boolean? = null,
    val inAppCredentialsChangeEnabled: Boolean? = null,
    val isCatchUpEnabled: Boolean? = null,
    val isLibraryEnabled: Boolean? = null,
    val isChatEnabled: Boolean? = null,
    val isFeaturedCarouselEnabled: Boolean? = null,
)

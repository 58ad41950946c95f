/*
 * Holds background image strings for mobile and for vertical and horizontal tablet layouts, each
 * read from a hyphenated JSON key.
 */
package com.tordanor.android.base_core.domain.login.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each of the three values may decode as null.
 */
@Serializable
data class Images(
    @SerialName("signin-bg-mobile") val signInBgMobile: String?,
    @SerialName("signin-bg-tablet-vertical") val signInBgTabletVertical: String?,
    @SerialName("signin-bg-tablet-horisontal") val signInBgTabletHorizontal: String?
)

package com.tordanor.android.base_core.domain.login.entity

import kotlinx.serialization.Serializable

/** The account holder's details, as the account service returns them. */
@Serializable
data class UserAccountInfo(
    val username: String? = null,
    val firstName: String? = null,
    val email: String? = null,
    val phoneNumber: String? = null,
    val dateOfBirth: String? = null,
    val registrationDate: String? = null,
    val foreignPlatformSubscriberId: String? = null,
)

package com.tordanor.android.base_core.domain

/** A new subscriber signing up (phone sign-up). */
data class Subscriber(
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val password: String?,
)

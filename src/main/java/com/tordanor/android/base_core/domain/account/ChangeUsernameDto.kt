package com.tordanor.android.base_core.domain.account

/** A username change, confirmed with the current password. */
data class ChangeUsernameDto(
    val newUsername: String,
    val password: String,
)

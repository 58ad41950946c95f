package com.tordanor.android.base_core.domain.account

/** A password change; logoutOthers signs the account out on its other devices. */
data class ChangePasswordDto(
    val oldPassword: String,
    val newPassword: String,
    val logoutOthers: Boolean,
)

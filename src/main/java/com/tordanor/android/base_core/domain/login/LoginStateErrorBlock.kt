package com.tordanor.android.base_core.domain.login

/**
 * A login failure to show: its message, the server's error code when there was one, and when
 * the user may try again (epoch ms, 0 for at once) after too many attempts.
 */
data class LoginStateErrorBlock(
    val message: String?,
    val errorCode: Int? = null,
    val retryAllowedAtMillis: Long = 0L,
)

package com.tordanor.android.base_core.domain.login

/**
 * A login failure to show: its message, the server's error code when there was one, and, after
 * too many attempts, how long (ms) the inputs stay blocked before the user may try again.
 */
data class LoginStateErrorBlock(
    val message: String?,
    val errorCode: Int? = null,
    val spamBlockTime: Long? = null,
)

package com.tordanor.android.base_core.domain.tv_core

/** A channel id and the server's last-change stamp of that channel. */
data class UpdateTimeItem(
    val id: Int?,
    val updated: String?,
)

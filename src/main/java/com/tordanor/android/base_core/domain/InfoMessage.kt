package com.tordanor.android.base_core.domain

/** An announcement from the operator, shown once until the user closes it. */
data class InfoMessage(
    val id: Int,
    val title: String?,
    val message: String,
)

package com.tordanor.android.base_core.domain

import kotlinx.serialization.Serializable

/** A viewer profile of the account. */
@Serializable
data class Profile(
    val id: String,
    val name: String,
)

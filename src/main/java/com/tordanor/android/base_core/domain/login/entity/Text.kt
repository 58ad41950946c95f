package com.tordanor.android.base_core.domain.login.entity

import kotlinx.serialization.Serializable

/** The login screen's customised texts for one language. */
@Serializable
data class Text(
    val title: String? = null,
    val description: String? = null,
)

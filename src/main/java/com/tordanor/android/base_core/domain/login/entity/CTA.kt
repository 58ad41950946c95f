/*
 * Carries two login strings decoded from hyphenated JSON keys; neither property has a default, so
 * both keys are required.
 */
package com.tordanor.android.base_core.domain.login.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CTA(
    @SerialName("trueid-login") val trueidLogin: String,
    @SerialName("horeca-login") val horecaLogin: String
)

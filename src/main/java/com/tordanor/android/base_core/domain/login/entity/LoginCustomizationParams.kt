/*
 * Serializable bundle of images plus per-language text and CTA maps; the two maps are reached only
 * through lookups keyed by a language string.
 */
package com.tordanor.android.base_core.domain.login.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoginCustomizationParams(
    val images: Images,
    @SerialName("text") private val texts: Map<String, Text>,
    @SerialName("CTA") private val cta: Map<String, CTA>
) {
    /**
     * Exact-key lookup that returns null when lang has no entry.
     */
    fun getCtaByLang(lang: String): CTA? {
        val value: CTA? = cta[lang]
        return value
    }

    /**
     * Same exact-key lookup as getCtaByLang; null if lang is absent.
     */
    fun getTextsByLang(lang: String): Text? {
        val value: Text? = texts[lang]
        return value
    }
}

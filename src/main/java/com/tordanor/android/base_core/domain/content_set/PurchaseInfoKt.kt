/*
 * Decodes stored JSON into PurchaseInfo, giving null for null or empty input.
 */
@file:JvmName("PurchaseInfoKt")

package com.tordanor.android.base_core.domain.content_set

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

fun deserializePurchaseInfo(value: String?): PurchaseInfo? {
    return if (value.isNullOrEmpty()) null
    else {
        // Extra JSON keys are skipped instead of failing the decode.
        val format = Json { ignoreUnknownKeys = true }
        format.decodeFromString(PurchaseInfo.serializer().nullable, value)
    }
}

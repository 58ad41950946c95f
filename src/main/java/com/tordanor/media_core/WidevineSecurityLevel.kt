package com.tordanor.media_core

/**
 * Widevine security level reported by the device's MediaDrm ("securityLevel" property).
 * L1 decodes in a trusted environment, L3 only in software; NONE means no Widevine at all.
 */
enum class WidevineSecurityLevel {
    L1,
    L2,
    L3,
    NONE;

    companion object {
        /** Maps the MediaDrm property text ("L1", "L2", "L3") to a level; anything else is NONE. */
        fun fromProperty(value: String?): WidevineSecurityLevel =
            entries.firstOrNull { it != NONE && it.name.equals(value?.trim(), ignoreCase = true) } ?: NONE
    }
}

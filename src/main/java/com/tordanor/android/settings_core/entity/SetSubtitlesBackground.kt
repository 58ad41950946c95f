package com.tordanor.android.settings_core.entity

import com.tordanor.android.epg_core.entity.EpgAction

/**
 * The background is kept as a raw string, and equality compares it exactly.
 */
class `SettingsAction$SetSubtitlesBackground`(val value: String) : EpgAction(4) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is `SettingsAction$SetSubtitlesBackground`) return false

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }
}

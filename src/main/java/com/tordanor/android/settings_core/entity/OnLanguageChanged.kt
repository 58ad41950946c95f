package com.tordanor.android.settings_core.entity

import com.tordanor.android.epg_core.entity.EpgAction

/**
 * Two actions are equal exactly when their language strings match, case included.
 */
class `SettingsAction$OnLanguageChanged`(val language: String) : EpgAction(4) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is `SettingsAction$OnLanguageChanged`) return false

        if (language != other.language) return false

        return true
    }

    override fun hashCode(): Int {
        return language.hashCode()
    }
}

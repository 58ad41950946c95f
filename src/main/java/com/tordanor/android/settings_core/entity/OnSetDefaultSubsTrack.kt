package com.tordanor.android.settings_core.entity

import com.tordanor.android.epg_core.entity.EpgAction

/**
 * Equal only when languageCode strings match exactly; case and form are not normalised.
 */
class `SettingsAction$OnSetDefaultSubsTrack`(val languageCode: String) : EpgAction(4) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is `SettingsAction$OnSetDefaultSubsTrack`) return false

        if (languageCode != other.languageCode) return false

        return true
    }

    override fun hashCode(): Int {
        return languageCode.hashCode()
    }
}

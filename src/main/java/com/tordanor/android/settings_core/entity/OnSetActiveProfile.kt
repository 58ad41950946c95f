package com.tordanor.android.settings_core.entity

import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.epg_core.entity.EpgAction

/**
 * Equality delegates wholly to Profile.equals, so it is exactly as strict as that comparison.
 */
class `SettingsAction$OnSetActiveProfile`(
    val profile: Profile
) : EpgAction(4) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is `SettingsAction$OnSetActiveProfile`) return false

        if (profile != other.profile) return false

        return true
    }

    override fun hashCode(): Int {
        return profile.hashCode()
    }
}

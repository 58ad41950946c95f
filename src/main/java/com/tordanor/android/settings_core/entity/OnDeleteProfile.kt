package com.tordanor.android.settings_core.entity

import com.tordanor.android.epg_core.entity.EpgAction

/**
 * Identity is the profileId string alone, compared case-sensitively as String equality is.
 */
class `SettingsAction$OnDeleteProfile`(
    val profileId: String
) : EpgAction(4) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is `SettingsAction$OnDeleteProfile`) return false

        if (profileId != other.profileId) return false

        return true
    }

    override fun hashCode(): Int {
        return profileId.hashCode()
    }
}

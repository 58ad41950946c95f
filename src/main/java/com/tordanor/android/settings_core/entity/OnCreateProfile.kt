package com.tordanor.android.settings_core.entity

import com.tordanor.android.epg_core.entity.EpgAction

/**
 * Equal profile names make equal actions; an empty name is not rejected here.
 */
class `SettingsAction$OnCreateProfile`(
    val profileName: String
) : EpgAction(4) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is `SettingsAction$OnCreateProfile`) return false

        if (profileName != other.profileName) return false

        return true
    }

    override fun hashCode(): Int {
        return profileName.hashCode()
    }
}

package com.tordanor.android.settings_core.entity

import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.epg_core.entity.EpgAction

class `SettingsAction$OnUpdateProfile`(
    val oldProfile: Profile,
    val newProfile: Profile
) : EpgAction(4) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is `SettingsAction$OnUpdateProfile`) return false

        if (oldProfile != other.oldProfile) return false
        if (newProfile != other.newProfile) return false

        return true
    }

    /**
     * Order matters: swapping old and new profiles makes an unequal action and usually a different
     * hash.
     */
    override fun hashCode(): Int {
        var result = oldProfile.hashCode()
        result = 31 * result + newProfile.hashCode()
        return result
    }
}

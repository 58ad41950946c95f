package com.tordanor.android.settings_core.entity

import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.epg_core.entity.EpgAction

class `SettingsAction$OnActivateProfile`(
    val profile: Profile,
    val navigationItems: NavigationItems?
) : EpgAction(4) {
    /**
     * profile is compared by value but navigationItems by reference, so equal but distinct
     * NavigationItems make the actions unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is `SettingsAction$OnActivateProfile`) return false

        if (profile != other.profile) return false
        if (navigationItems !== other.navigationItems) return false

        return true
    }

    override fun hashCode(): Int {
        var result = profile.hashCode()
        // A null navigationItems adds 0; e.g. profile hash 5 gives 31*5+0 = 155.
        result = 31 * result + (navigationItems?.hashCode() ?: 0)
        return result
    }
}

package com.tordanor.android.settings_core.entity

import com.tordanor.android.epg_core.entity.EpgAction

class `SettingsAction$OnMainMenuOrientation`(val isMainMenuVertical: Boolean) : EpgAction(4) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is `SettingsAction$OnMainMenuOrientation`) return false

        if (isMainMenuVertical != other.isMainMenuVertical) return false

        return true
    }

    override fun hashCode(): Int {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so only two hashes occur.
        return isMainMenuVertical.hashCode()
    }
}

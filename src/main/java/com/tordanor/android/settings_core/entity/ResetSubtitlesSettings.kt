package com.tordanor.android.settings_core.entity

import com.tordanor.android.epg_core.entity.EpgAction

object `SettingsAction$ResetSubtitlesSettings` : EpgAction(4) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is `SettingsAction$ResetSubtitlesSettings`) return false
        return true
    }

    /**
     * The object is a singleton, so one fixed constant meets the hash contract.
     */
    override fun hashCode(): Int {
        return 598312149
    }
}

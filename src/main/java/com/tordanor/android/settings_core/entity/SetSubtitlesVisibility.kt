package com.tordanor.android.settings_core.entity

import com.tordanor.android.epg_core.entity.EpgAction

/**
 * Equality rests on the flag alone, so only two distinct actions exist.
 */
class `SettingsAction$SetSubtitlesVisibility`(val isVisible: Boolean) : EpgAction(4) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is `SettingsAction$SetSubtitlesVisibility`) return false

        if (isVisible != other.isVisible) return false

        return true
    }

    override fun hashCode(): Int {
        return isVisible.hashCode()
    }
}

package com.tordanor.android.settings_core.entity

import com.tordanor.android.epg_core.entity.EpgAction

class `SettingsAction$SetSubtitlesSize`(val size: Float) : EpgAction(4) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is `SettingsAction$SetSubtitlesSize`) return false

        // Total-order comparison, as Float.compare
        if (size.compareTo(other.size) != 0) return false

        return true
    }

    /**
     * Float.hashCode agrees with compareTo: NaN equals NaN, while 0.0f and -0.0f differ.
     */
    override fun hashCode(): Int {
        return size.hashCode()
    }
}

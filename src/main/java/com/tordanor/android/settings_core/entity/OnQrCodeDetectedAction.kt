package com.tordanor.android.settings_core.entity

import com.tordanor.android.epg_core.entity.EpgAction

class `SettingsAction$OnQrCodeDetectedAction`(val detectedQrCode: String?) : EpgAction(4) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is `SettingsAction$OnQrCodeDetectedAction`) return false

        if (detectedQrCode != other.detectedQrCode) return false

        return true
    }

    /**
     * A null code hashes to 0, and two null codes compare equal.
     */
    override fun hashCode(): Int {
        return detectedQrCode?.hashCode() ?: 0
    }
}

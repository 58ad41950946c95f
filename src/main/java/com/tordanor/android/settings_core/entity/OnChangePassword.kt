package com.tordanor.android.settings_core.entity

import com.tordanor.android.base_core.domain.account.ChangePasswordDto
import com.tordanor.android.epg_core.entity.EpgAction

/**
 * Equality and hash rest on passwordDto alone, so actions with equal DTOs are interchangeable as
 * keys.
 */
class `SettingsAction$OnChangePassword`(val passwordDto: ChangePasswordDto) : EpgAction(4) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is `SettingsAction$OnChangePassword`) return false

        if (passwordDto != other.passwordDto) return false

        return true
    }

    override fun hashCode(): Int {
        return passwordDto.hashCode()
    }
}

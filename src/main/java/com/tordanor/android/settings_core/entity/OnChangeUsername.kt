package com.tordanor.android.settings_core.entity

import com.tordanor.android.base_core.domain.account.ChangeUsernameDto
import com.tordanor.android.epg_core.entity.EpgAction

/**
 * Equality and hash rest on the username DTO alone, so equal DTOs give interchangeable actions.
 */
class `SettingsAction$OnChangeUsername`(val username: ChangeUsernameDto) : EpgAction(4) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is `SettingsAction$OnChangeUsername`) return false

        if (username != other.username) return false

        return true
    }

    override fun hashCode(): Int {
        return username.hashCode()
    }
}

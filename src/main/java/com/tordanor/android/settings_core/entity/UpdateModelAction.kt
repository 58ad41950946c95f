package com.tordanor.android.settings_core.entity

import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.epg_core.entity.EpgAction
import com.tordanor.android.settings_core.SettingsDomainState

class `SettingsAction$UpdateModelAction`(val state: SettingsDomainState, val isNeedNavigate: Boolean = false) : EpgAction(4) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is `SettingsAction$UpdateModelAction`) return false

        if (state != other.state) return false
        // backStateForStack is compared by reference, unlike state, which uses equals.
        if (backStateForStack !== other.backStateForStack) return false
        if (isNeedNavigate != other.isNeedNavigate) return false

        return true
    }

    override fun hashCode(): Int {
        var result = state.hashCode()
        result = 31 * result + (backStateForStack?.hashCode() ?: 0)
        result = 31 * result + isNeedNavigate.hashCode()
        return result
    }

    /**
     * Set to null during construction, before equals or hashCode can read it.
     */
    val backStateForStack: NavigationItems? = null
}

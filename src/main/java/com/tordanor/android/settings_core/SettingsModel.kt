package com.tordanor.android.settings_core

import com.tordanor.android.base_core.domain.Profile

/**
 * The settings screens' memory: the open state (mRootNode), the one before it (mTypeface), the
 * profiles last read, the profile picked for edit/delete and the active profile.
 */
class SettingsModel {
    @JvmField
    var mRootNode: SettingsDomainState = SettingsDomainState.MainScreen

    @JvmField
    var mTypeface: SettingsDomainState = SettingsDomainState.MainScreen

    var profiles: List<Profile> = emptyList()

    var selectedProfile: Profile? = null

    private var activeProfile: Profile? = null

    fun getState(): SettingsDomainState = mRootNode

    fun setState(state: SettingsDomainState) {
        mRootNode = state
    }

    fun getPreviousSettingsState(): SettingsDomainState = mTypeface

    fun setPreviousSettingsState(state: SettingsDomainState) {
        mTypeface = state
    }

    fun getActiveProfile(): Profile? = activeProfile

    fun setActiveProfile(profile: Profile?) {
        activeProfile = profile
    }

    /** What the QR camera reports while it scans another device's login code. */
    sealed class QrCameraState {
        data object Idle : QrCameraState()

        data object Started : QrCameraState()

        data object Detected : QrCameraState()

        data object ScanError : QrCameraState()

        data class ScanSuccess(val qrCode: String) : QrCameraState()
    }
}

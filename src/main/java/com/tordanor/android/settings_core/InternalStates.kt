package com.tordanor.android.settings_core

/** The inner steps of the profiles screen. */
sealed class InternalProfileStates {
    data object MainProfile : InternalProfileStates()

    data object CreateProfile : InternalProfileStates()

    data object EditProfile : InternalProfileStates()

    data object DeleteProfile : InternalProfileStates()
}

/** The inner steps of the about screen. */
sealed class InternalAboutState {
    data object Main : InternalAboutState()

    data object DeviceInfo : InternalAboutState()

    data object Toa : InternalAboutState()
}

/** The inner steps of the account screen. */
sealed class InternalAccountState {
    data object Main : InternalAccountState()

    data object ChangeUsername : InternalAccountState()

    data object ChangePassword : InternalAccountState()
}

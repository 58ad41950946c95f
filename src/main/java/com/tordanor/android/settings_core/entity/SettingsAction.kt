/*
 * Defines every request the settings screens send to the settings use case, each a subtype of
 * SettingsAction and so of AppAction. Requests without data are singletons. Most requests with
 * data are classes with hand-written equals and hashCode that compare the values they carry, so
 * two requests with the same data count as equal. Multi-field hashes use the usual 31-multiplier
 * combination. This equality reaches past this file: OnChangeUsername and OnChangePassword sit
 * inside Pair values of SettingEvent and SettingsUiModel, and the generated equals of those data
 * classes relies on them.
 */
package com.tordanor.android.settings_core.entity

import com.tordanor.android.base_core.domain.AppAction
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_core.domain.account.ChangePasswordDto
import com.tordanor.android.base_core.domain.account.ChangeUsernameDto
import com.tordanor.android.settings_core.SettingsDomainState

/** What the settings screens ask the settings use case to do. */
sealed class SettingsAction : AppAction {
    /**
     * InitialAction, OnBackAction and LogOutAction are singletons without data, so each exists
     * once and comparing them is comparing identity.
     */
    object InitialAction : SettingsAction()

    object OnBackAction : SettingsAction()

    object LogOutAction : SettingsAction()

    class OnPlayingInBgModeChanged(val playingInMode: Boolean) : SettingsAction()

    class OnActivateProfile(
        val profile: Profile,
        val navigationItems: NavigationItems?
    ) : SettingsAction() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnActivateProfile) return false

            if (profile != other.profile) return false
            // profile is compared by value but navigationItems by reference, so two requests for
            // the same profile with equal but separate NavigationItems objects are unequal; both
            // being null counts as a match.
            if (navigationItems !== other.navigationItems) return false

            return true
        }

        /**
         * Combines as 31 * profile hash + navigationItems hash, with 0 for null: a profile hashing
         * to 7 with no navigation items gives 217. Equal requests share the same navigationItems
         * object, so they always hash alike.
         */
        override fun hashCode(): Int {
            var result = profile.hashCode()
            result = 31 * result + (navigationItems?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Its equals decides the equality of the Pair in SettingEvent.PasswordChangedEvent and
     * SettingsUiModel.changePassword, and so of those data classes; the comparison itself rests on
     * ChangePasswordDto.equals.
     */
    class OnChangePassword(val passwordDto: ChangePasswordDto) : SettingsAction() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnChangePassword) return false

            if (passwordDto != other.passwordDto) return false

            return true
        }

        override fun hashCode(): Int {
            return passwordDto.hashCode()
        }
    }

    /**
     * Plays the same role for SettingEvent.UsernameChangedEvent and
     * SettingsUiModel.changeUsername, compared through ChangeUsernameDto.equals.
     */
    class OnChangeUsername(val username: ChangeUsernameDto) : SettingsAction() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnChangeUsername) return false

            if (username != other.username) return false

            return true
        }

        override fun hashCode(): Int {
            return username.hashCode()
        }
    }

    /**
     * The name is compared as given, so names that differ only in case or surrounding spaces make
     * unequal requests.
     */
    class OnCreateProfile(
        val profileName: String
    ) : SettingsAction() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnCreateProfile) return false

            if (profileName != other.profileName) return false

            return true
        }

        override fun hashCode(): Int {
            return profileName.hashCode()
        }
    }

    class OnDeleteProfile(
        val profileId: String
    ) : SettingsAction() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnDeleteProfile) return false

            if (profileId != other.profileId) return false

            return true
        }

        override fun hashCode(): Int {
            return profileId.hashCode()
        }
    }

    class OnLanguageChanged(val language: String) : SettingsAction() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnLanguageChanged) return false

            if (language != other.language) return false

            return true
        }

        override fun hashCode(): Int {
            return language.hashCode()
        }
    }

    class OnMainMenuOrientation(val isMainMenuVertical: Boolean) : SettingsAction() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnMainMenuOrientation) return false

            if (isMainMenuVertical != other.isMainMenuVertical) return false

            return true
        }

        override fun hashCode(): Int {
            return isMainMenuVertical.hashCode()
        }
    }

    /**
     * detectedQrCode may be null; two requests without a code are equal and both hash to 0.
     */
    class OnQrCodeDetectedAction(val detectedQrCode: String?) : SettingsAction() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnQrCodeDetectedAction) return false

            if (detectedQrCode != other.detectedQrCode) return false

            return true
        }

        override fun hashCode(): Int {
            return detectedQrCode?.hashCode() ?: 0
        }
    }

    class OnSetActiveProfile(
        val profile: Profile
    ) : SettingsAction() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnSetActiveProfile) return false

            if (profile != other.profile) return false

            return true
        }

        override fun hashCode(): Int {
            return profile.hashCode()
        }
    }

    class OnSetDefaultAudioLang(val languageCode: String) : SettingsAction() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnSetDefaultAudioLang) return false

            if (languageCode != other.languageCode) return false

            return true
        }

        override fun hashCode(): Int {
            return languageCode.hashCode()
        }
    }

    class OnSetDefaultSubsTrack(val languageCode: String) : SettingsAction() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnSetDefaultSubsTrack) return false

            if (languageCode != other.languageCode) return false

            return true
        }

        override fun hashCode(): Int {
            return languageCode.hashCode()
        }
    }

    class OnUpdateProfile(
        val oldProfile: Profile,
        val newProfile: Profile
    ) : SettingsAction() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnUpdateProfile) return false

            if (oldProfile != other.oldProfile) return false
            if (newProfile != other.newProfile) return false

            return true
        }

        /**
         * Hash is 31 * old hash + new hash, so swapping the two profiles usually changes it:
         * hashes 2 and 5 give 67 one way and 157 the other.
         */
        override fun hashCode(): Int {
            var result = oldProfile.hashCode()
            result = 31 * result + newProfile.hashCode()
            return result
        }
    }

    /**
     * Although a singleton, it overrides equals and hashCode; equals accepts only this one
     * instance.
     */
    object ResetSubtitlesSettings : SettingsAction() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ResetSubtitlesSettings) return false
            return true
        }

        /**
         * A fixed constant rather than the identity hash, so the value is the same in every run of
         * the app.
         */
        override fun hashCode(): Int {
            return 598312149
        }
    }

    /**
     * MobileSettingsSubtitlesSizeLayout sends this with the color value of the picked
     * CustomSubsBackground.
     */
    class SetSubtitlesBackground(val value: String) : SettingsAction() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SetSubtitlesBackground) return false

            if (value != other.value) return false

            return true
        }

        override fun hashCode(): Int {
            return value.hashCode()
        }
    }

    class SetSubtitlesColor(val color: String) : SettingsAction() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SetSubtitlesColor) return false

            if (color != other.color) return false

            return true
        }

        override fun hashCode(): Int {
            return color.hashCode()
        }
    }

    /**
     * MobileSettingsSubtitlesSizeLayout sends this with the fontSize of the picked CustomSubsSize.
     */
    class SetSubtitlesSize(val size: Float) : SettingsAction() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SetSubtitlesSize) return false

            // Total-order comparison, as Float.compare
            if (size.compareTo(other.size) != 0) return false

            return true
        }

        /**
         * Float.hashCode is bit-based, so it agrees with the compare above: -0.0f and 0.0f are
         * unequal and hash apart, while NaN equals NaN and hashes the same.
         */
        override fun hashCode(): Int {
            return size.hashCode()
        }
    }

    class SetSubtitlesVisibility(val isVisible: Boolean) : SettingsAction() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SetSubtitlesVisibility) return false

            if (isVisible != other.isVisible) return false

            return true
        }

        override fun hashCode(): Int {
            return isVisible.hashCode()
        }
    }

    /**
     * isNeedNavigate defaults to false; MobileSettingsClickItemState sends this request that way,
     * giving only the target state.
     */
    class UpdateModelAction(val state: SettingsDomainState, val isNeedNavigate: Boolean = false) : SettingsAction() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UpdateModelAction) return false

            if (state != other.state) return false
            if (backStateForStack !== other.backStateForStack) return false
            if (isNeedNavigate != other.isNeedNavigate) return false

            return true
        }

        /**
         * Three-field combination: with state hashing to 1, backStateForStack null and
         * isNeedNavigate false (Boolean hash 1237), the result is 31 * (31 * 1 + 0) + 1237 = 2198.
         */
        override fun hashCode(): Int {
            var result = state.hashCode()
            result = 31 * result + (backStateForStack?.hashCode() ?: 0)
            result = 31 * result + isNeedNavigate.hashCode()
            return result
        }

        val backStateForStack: NavigationItems? = null
    }
}

/*
 * Re-runs one of fifteen screen composables with a stored function reference and stored change
 * flags. Compose calls invoke with a Composer, and the id chosen at construction selects the
 * target. Every branch passes the same action and composer, plus the construction-time flags with
 * the lowest bit set, run through Updater.updateChangedFlags.
 */
package com.tordanor.android.login_ui.presentation.mobile.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater

import coil.util._Contexts

import com.tordanor.android.settings_ui.presentation.stb.compose.StbSettingsSubsBackgroundScreenKt
import com.tordanor.android.settings_ui.presentation.stb.compose.StbSettingsSubsColorScreenKt
import com.tordanor.android.settings_ui.presentation.stb.compose.StbSettingsSubsSizeScreenKt
import com.tordanor.android.settings_ui.presentation.stb.compose.StbSubsLanguageScreenKt

import kotlin.TuplesKt
import kotlin.reflect.KFunction

import okio.Utf8
import okio._JvmPlatformKt

// Restart lambda shared by several screens; classId picks the composable to call again.
class MobileExternalLoginTrueIdLogin3(func: KFunction<*>, changed: Int, classId: Int) : (Composer, Int) -> Unit {
    private val action = func
    /**
     * Flags captured when the composable first ran; every restart reuses them rather than anything
     * passed to invoke.
     */
    private val changedFlags = changed
    private val id = classId

    /**
     * The second argument is not read; the flags always come from changedFlags.
     */
    override fun invoke(composer: Composer, ignoredFlags: Int) {
        when (id) {
            // Or-ing 1 sets the lowest bit before updateChangedFlags, so saved flags of 6 become
            // 7, while 7 stays 7.
            0 -> _JvmPlatformKt.TrueIdLogin(action, composer, Updater.updateChangedFlags(changedFlags or 1))
            1 -> _Contexts.`_access$CustomBottomBarProfile`(action, composer, Updater.updateChangedFlags(changedFlags or 1))
            2 -> _JvmPlatformKt.MobileExternalLogin(action, composer, Updater.updateChangedFlags(changedFlags or 1))
            3 -> TuplesKt.StbCreateProfileScreen(action, composer, Updater.updateChangedFlags(changedFlags or 1))
            4 -> TuplesKt.StbAppLangScreen(action, composer, Updater.updateChangedFlags(changedFlags or 1))
            5 -> Utf8.StbAudioLanguageScreen(action, composer, Updater.updateChangedFlags(changedFlags or 1))
            6 -> TuplesKt.StbLogOutScreen(action, composer, Updater.updateChangedFlags(changedFlags or 1))
            7 -> Utf8.StbSettingsKeyboardComponent(action, composer, Updater.updateChangedFlags(changedFlags or 1))
            8 -> _JvmPlatformKt.StbNavBarOrientationSettingsScreen(action, composer, Updater.updateChangedFlags(changedFlags or 1))
            9 -> TuplesKt.StbSettingsAccountSettingsScreen(action, composer, Updater.updateChangedFlags(changedFlags or 1))
            10 -> Utf8.StbSettingsChangePasswordScreen(action, composer, Updater.updateChangedFlags(changedFlags or 1))
            11 -> StbSettingsSubsBackgroundScreenKt.StbSettingsSubsBackgroundScreen(action, composer, Updater.updateChangedFlags(changedFlags or 1))
            12 -> StbSettingsSubsColorScreenKt.StbSettingsSubsColorScreen(action, composer, Updater.updateChangedFlags(changedFlags or 1))
            13 -> StbSettingsSubsSizeScreenKt.StbSettingsSubsSizeScreen(action, composer, Updater.updateChangedFlags(changedFlags or 1))
            else -> {
                // Every id outside 0 to 13, negatives included, lands here and restarts
                // StbSubsLanguageScreen.
                StbSubsLanguageScreenKt.StbSubsLanguageScreen(action, composer, Updater.updateChangedFlags(changedFlags or 1))
            }
        }
    }
}

package com.tordanor.android.base_core

import android.os.Build

/** Device-specific settings for the set-top boxes the app ships on. */
object MagicDevicesUtils {
    private const val DM21M_003A = "DM21M-003A"

    /** True on the DM21M-003A box, which needs its own player defaults. */
    fun isTordanorDM21M_003A(): Boolean {
        val model = Build.MODEL ?: return false
        return model.replace('_', '-').equals(DM21M_003A, ignoreCase = true)
    }

    /** The preference key under which this application stores its chosen player. */
    fun getSharedPrefNameForPlayerOption(applicationID: String): String = "PLAYER_OPTION_$applicationID"
}

// Stand-in for Play services' DeviceProperties: tells a phone from a tablet, TV or watch by the context's configuration.
package com.google.android.gms.common.util

import android.content.Context
import android.content.res.Configuration

object DeviceProperties {

    /** Not a TV or watch UI mode, and a screen layout smaller than large. */
    @JvmStatic
    fun isPhone(context: Context): Boolean {
        val configuration = context.resources.configuration
        val uiModeType = configuration.uiMode and Configuration.UI_MODE_TYPE_MASK
        if (uiModeType == Configuration.UI_MODE_TYPE_TELEVISION || uiModeType == Configuration.UI_MODE_TYPE_WATCH) {
            return false
        }
        return (configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE
    }
}

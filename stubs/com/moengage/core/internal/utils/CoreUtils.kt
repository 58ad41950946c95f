// Stand-in for MoEngage's CoreUtils: device-kind checks read from the context's configuration.
package com.moengage.core.internal.utils

import android.content.Context
import android.content.res.Configuration

object CoreUtils {

    /** Large or extra-large screen layout. */
    @JvmStatic
    fun isTablet(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
            Configuration.SCREENLAYOUT_SIZE_LARGE

    /** UI mode type is television. */
    @JvmStatic
    fun isTelevision(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) ==
            Configuration.UI_MODE_TYPE_TELEVISION
}

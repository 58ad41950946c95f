package com.tordanor.android.base_core

/** Fixed limits of the app's lists. */
object ConfigValues {
    /** A home-screen row shows at most this many items (the rest are behind "see all"). */
    const val MAX_ITEMS_IN_HOME_PAGE_ROW = 20
}

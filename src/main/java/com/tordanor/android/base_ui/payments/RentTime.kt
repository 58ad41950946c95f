package com.tordanor.android.base_ui.payments

import android.content.Context
import com.freeworldnora.android.R
import com.tordanor.android.base_core.DateFormatUtils
import java.util.TimeZone

/**
 * "Rented until" with the rent's end in local time to the minute, from the server's ISO date.
 * An empty or unreadable date gives an empty text.
 */
fun formRentTimeString(context: Context, rentedUntil: String): String {
    if (rentedUntil.isEmpty()) return ""
    val local = DateFormatUtils.fromDateToTimeZoneDate(rentedUntil, TimeZone.getDefault()) ?: return ""
    // "yyyy-MM-dd HH:mm:ss" without the seconds
    return context.getString(R.string.uim_rented_until, local.substring(0, 16))
}

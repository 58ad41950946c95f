package com.tordanor.android.base_core

import android.content.Context
import android.text.format.DateFormat
import com.tordanor.android.data_db.shared_preferences.TordanorSharedPreferences
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Date and time texts of the app. Server dates come as ISO-8601 strings; times of programmes as
 * epoch milliseconds (seconds where the name says Sec).
 */
object DateFormatUtils {

    private val serverPatterns = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd",
    )

    /** Parses a server date; a date without zone is read in timeZone. Null when no pattern fits. */
    private fun parseServerDate(date: String, timeZone: TimeZone): Date? {
        for (pattern in serverPatterns) {
            val format = SimpleDateFormat(pattern, Locale.US)
            format.timeZone = timeZone
            format.isLenient = false
            try {
                return format.parse(date) ?: continue
            } catch (e: ParseException) {
                // try the next pattern
            }
        }
        return null
    }

    private fun format(pattern: String, date: Date, timeZone: TimeZone = TimeZone.getDefault()): String {
        val format = SimpleDateFormat(pattern, Locale.US)
        format.timeZone = timeZone
        return format.format(date)
    }

    /** Now as "yyyy-MM-dd HH:mm:ss" local time. */
    fun getCurrentTime(): String = format("yyyy-MM-dd HH:mm:ss", Date())

    /** Today as "yyyy-MM-dd" local time; compare with fromDateToTimeZoneShortDate. */
    fun getCurrentTimeShort(): String = format("yyyy-MM-dd", Date())

    /** The server date as "yyyy-MM-dd HH:mm:ss" in timeZone; null when it can't be read. */
    fun fromDateToTimeZoneDate(date: String, timeZone: TimeZone): String? =
        parseServerDate(date, timeZone)?.let { format("yyyy-MM-dd HH:mm:ss", it, timeZone) }

    /** The server date as "yyyy-MM-dd" in timeZone; null when it can't be read. */
    fun fromDateToTimeZoneShortDate(date: String, timeZone: TimeZone): String? =
        parseServerDate(date, timeZone)?.let { format("yyyy-MM-dd", it, timeZone) }

    /** The server date as AppsFlyer wants it, "yyyy-MM-dd'T'HH:mm:ss" in timeZone. */
    fun fromDateForAppsFlyer(date: String, timeZone: TimeZone): String? =
        parseServerDate(date, timeZone)?.let { format("yyyy-MM-dd'T'HH:mm:ss", it, timeZone) }

    /** A birth date as "dd/MM/yyyy" (the day does not move with the time zone); the input when unreadable. */
    fun fromDateToTimeZoneShortDateBirthDate(date: String): String {
        val utc = TimeZone.getTimeZone("UTC")
        return parseServerDate(date, utc)?.let { format("dd/MM/yyyy", it, utc) } ?: date
    }

    /** The local calendar day of the time, as yyyyMMdd (20250131). */
    fun getDatePart(timeMillis: Long): Long = format("yyyyMMdd", Date(timeMillis)).toLong()

    fun isToday(timeMillis: Long): Boolean = getDatePart(timeMillis) == getDatePart(System.currentTimeMillis())

    /** The start (epoch ms) of the device's day that holds the time. */
    fun localDayStart(timeMillis: Long): Long = Calendar.getInstance().apply {
        this.timeInMillis = timeMillis
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** "HH:mm" or "h:mm a": the clock picked in settings (24 or 12 hours), else the device's. */
    private fun timePattern(context: Context): String = when (TordanorSharedPreferences(context.applicationContext).getTimeFormat()) {
        24 -> "HH:mm"
        12 -> "h:mm a"
        else -> if (DateFormat.is24HourFormat(context)) "HH:mm" else "h:mm a"
    }

    /** A programme time given in epoch seconds, as a clock time. */
    fun formTimeString(context: Context, timeSec: Long): String =
        format(timePattern(context), Date(TimeUnit.SECONDS.toMillis(timeSec)))

    /** "start - end" clock times of a programme given in epoch milliseconds. */
    fun formProgrammeTimeString(context: Context, startMillis: Long, endMillis: Long): String =
        timePattern(context).let { pattern -> "${format(pattern, Date(startMillis))} - ${format(pattern, Date(endMillis))}" }

    /** The EPG day header: weekday and date, e.g. "Fri, 31 Jan", in the device language. */
    fun formEpgHeaderDateString(context: Context, timeMillis: Long): String {
        val locale = context.resources.configuration.locales.get(0) ?: Locale.getDefault()
        val format = SimpleDateFormat("EEE, d MMM", locale)
        return format.format(Date(timeMillis))
    }

    /**
     * Time left, e.g. "1 hour 5 minutes left": hours only when there is at least one, minutes
     * rounded up so a running programme never shows 0. timeLeftRes is a format with one %s.
     */
    fun formLeftTimeWithHoursMinuteFormat(
        context: Context,
        leftMillis: Long,
        minutePluralsRes: Int,
        hourPluralsRes: Int,
        timeLeftRes: Int,
    ): String {
        val totalMinutes = ((leftMillis.coerceAtLeast(0L) + 59_999L) / 60_000L).toInt()
        val hours = totalMinutes / 60
        val minutes = totalMinutes % 60
        val parts = ArrayList<String>()
        if (hours > 0) parts.add(context.resources.getQuantityString(hourPluralsRes, hours, hours))
        if (minutes > 0 || hours == 0) parts.add(context.resources.getQuantityString(minutePluralsRes, minutes, minutes))
        return context.getString(timeLeftRes, parts.joinToString(" "))
    }

    /** A duration as ISO-8601 "PT#H#M#S" (3_725_000 ms gives "PT1H2M5S"). */
    fun formatMillisToIsoFormatPT(millis: Long): String {
        val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(millis.coerceAtLeast(0L))
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        val builder = StringBuilder("PT")
        if (hours > 0) builder.append(hours).append('H')
        if (minutes > 0) builder.append(minutes).append('M')
        if (seconds > 0 || (hours == 0L && minutes == 0L)) builder.append(seconds).append('S')
        return builder.toString()
    }
}

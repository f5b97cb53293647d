package utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CalendarUtils {
    /** Formats [date] with [pattern] in the device's time zone; Locale.US keeps the digits ASCII. */
    fun format(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.US).format(date)
}

package dates

import android.content.Context
import android.text.format.DateFormat
import java.util.Date

/**
 * Dates as the user's settings write them (for example 05/03/2024 in Brazil).
 */
object DateFormatter {
    fun format(date: Date, context: Context): String = DateFormat.getDateFormat(context).format(date)
}

/*
 * Groups the schedule items of one day under a single Calendar date. That date is the row's sort
 * key and is formatted as a two-digit day of month and a localized weekday name taken from string
 * resources.
 */
package app.widget

import android.content.Context
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.ui.extras.ScheduleItem
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Calendar.FRIDAY
import java.util.Calendar.MONDAY
import java.util.Calendar.SUNDAY
import java.util.Calendar.THURSDAY
import java.util.Calendar.TUESDAY
import java.util.Calendar.WEDNESDAY
import java.util.Locale

/**
 * Uma instância dessa classe representa uma lista de eventos de um mesmo dia.
 * Estes eventos encontram-se na variável items.
 */
class ItemsDay(val items: List<ScheduleItem>, private val date: Calendar) : ListRow {
    override fun getDate() = date.time
    fun formatDayOfMonth() = SimpleDateFormat("dd", Locale.getDefault()).format(date.time)
    /**
     * Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7). The six named cases cover 1 to 6,
     * so the else branch gives Saturday.
     */
    fun getWeekdayName(context: Context) = context.getString(
        when (date.get(Calendar.DAY_OF_WEEK)) {
            SUNDAY -> R.string.sunday
            MONDAY -> R.string.monday
            TUESDAY -> R.string.tuesday
            WEDNESDAY -> R.string.wednesday
            THURSDAY -> R.string.thursday
            FRIDAY -> R.string.friday
            else -> R.string.saturday
        }
    )
}

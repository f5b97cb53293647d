package app.widget

import android.content.Context
import br.com.cylerel.vistorias.R
import java.util.Calendar
import java.util.Calendar.DATE
import java.util.Date

/**
 * Representar a semana em que contem os eventos da próxima ocorrência de eventos.
 */

class DateRangeRow(
    private val startDate: Calendar, private val endDate: Calendar
) : ListRow {
    /**
     * Sorting uses the week start, so this header precedes every row of its week.
     */
    override fun getDate(): Date {
        return startDate.time
    }

    /**
     * Shows only day numbers. A week crossing months reads like 30 to 5.
     */
    fun formatDateRange(context: Context): String {
        return context.getString(
            R.string.schedule_date_range, startDate[DATE], endDate[DATE]
        )
    }
}

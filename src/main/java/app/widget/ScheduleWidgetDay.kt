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
import java.util.Date
import java.util.Locale

/**
 * Representa um item de agendamento (evento ou indisponibilidade) exibido na lista, podendo
 * exibir o dia ao qual pertence.
 * Ele utiliza a classe Calendar para gerenciar e extrair as informações da data.
 */
class ScheduleWidgetDay (val item: ScheduleItem, val dayVisible : Boolean = false) : ListRow {
    /**
     * Uses the default time zone and locale. Day-of-week and day-of-month follow the device
     * settings.
     */
    private val calendar = Calendar.getInstance()

    init {
        // Takes the event date, else the unavailability start, else the current time, so every row
        // has a sortable date.
        calendar.time = item.event?.date ?: item.unavailability?.start?.time ?: Date()
    }

    override fun getDate(): Date = calendar.time

    fun formatDayOfMonth() = SimpleDateFormat("dd", Locale.getDefault()).format(calendar.time)

    fun formatWeekday(context: Context): String {
        return context.getString(
            when (calendar.get(Calendar.DAY_OF_WEEK)) {
                // These are the `_2` weekday strings. Any value other than Sunday through Friday
                // maps to Saturday.
                SUNDAY -> R.string.sunday_2
                MONDAY -> R.string.monday_2
                TUESDAY -> R.string.tuesday_2
                WEDNESDAY -> R.string.wednesday_2
                THURSDAY -> R.string.thursday_2
                FRIDAY -> R.string.friday_2
                else -> R.string.saturday_2
            }
        )
    }
}

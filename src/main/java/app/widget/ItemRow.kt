package app.widget

import br.com.cylerel.vistorias.ui.extras.ScheduleItem
import java.util.Calendar

/**
 * Representa um evento específico dentro da lista de eventos. Cada instância desta classe está
 * associada a um evento (ScheduleItem) e a uma data (Calendar), permitindo que a data seja usada
 * para organizar os itens na lista.
 */
class ItemRow (
    val item: ScheduleItem, private val date: Calendar
) : ListRow {
    /**
     * `Calendar.getTime` builds a new `Date`, so the stored calendar stays unchanged.
     */
    override fun getDate() = date.time
}

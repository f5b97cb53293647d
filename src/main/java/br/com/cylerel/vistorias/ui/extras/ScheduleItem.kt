package br.com.cylerel.vistorias.ui.extras

import app.event.Event
import app.event.Unavailability
import br.com.cylerel.vistorias.model.inspection.LocalInspectionListItem
import br.com.cylerel.vistorias.model.inspection.RemoteInspectionListItem
import java.util.Date

data class ScheduleItem(
    val event: Event? = null,
    val onlineInspectionListItem: RemoteInspectionListItem? = null,
    val localInspectionListItem: LocalInspectionListItem? = null,
    val unavailability: Unavailability? = null
) {
    val date: Date
        get() {
            return event?.date ?: unavailability?.start?.time ?: Date()
        }
}

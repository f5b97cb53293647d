/*
 * Draws the editor for one unavailability as a Compose column: a title, start and end date-time
 * rows, a note field, and delete, cancel and confirm buttons. Apart from the remembered default
 * times the form holds no state; the caller keeps the unavailability and must pass each updated
 * copy back in, or the fields do not change. Every update copy also writes the start and end that
 * are shown, so the default times become stored ones as soon as any field changes.
 */
package schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import app.event.Unavailability
import app.extras.timeinput.DateInput
import app.extras.timeinput.ScheduleUnavailabilityModalSingletons
import app.extras.timeinput.TimeInput
import java.util.Calendar

/**
 * Edits one unavailability: start and end (date and time each) and a note. Every change goes back
 * through onUpdateUnavailability as a new copy; confirming hands the result to onSave.
 */
@Composable
fun ScheduleUnavailabilityModalContent(
    unavailability: Unavailability,
    onDismiss: () -> Unit,
    onSave: (Unavailability) -> Unit,
    onUpdateUnavailability: (Unavailability) -> Unit,
    onDelete: (Unavailability) -> Unit = {},
) {
    // A new unavailability has no times yet: it starts now and lasts an hour until they are picked.
    val newStart = remember { Calendar.getInstance() }
    // The clone lets adding an hour leave newStart untouched. Both are remembered, so the defaults
    // stay fixed across recompositions instead of following the clock; opened at 14:20, they are
    // 14:20 and 15:20.
    val newEnd = remember { (newStart.clone() as Calendar).apply { add(Calendar.HOUR_OF_DAY, 1) } }
    // Once the caller passes stored times back, they take the place of the defaults.
    val start = unavailability.start ?: newStart
    val end = unavailability.end ?: newEnd
    val spacing = dimensionResource(R.dimen.layout_default_dimen)

    Column(Modifier.padding(spacing), verticalArrangement = Arrangement.spacedBy(spacing / 2)) {
        ProvideTextStyle(MaterialTheme.typography.titleLarge) {
            ScheduleUnavailabilityModalSingletons.titleText()
        }
        ScheduleUnavailabilityModalSingletons.startText()
        // Changing the start keeps the shown end, so a start moved past the end disables confirm
        // and does not shift the end; for example, end 15:20 with a new start of 16:00.
        DateTimeRow(start) { onUpdateUnavailability(unavailability.copy(start = it, end = end)) }
        ScheduleUnavailabilityModalSingletons.endText()
        DateTimeRow(end) { onUpdateUnavailability(unavailability.copy(start = start, end = it)) }
        // Because start and end are copied as well, typing a note also fixes the default times
        // into the unavailability.
        OutlinedTextField(
            value = unavailability.note ?: "",
            onValueChange = { onUpdateUnavailability(unavailability.copy(start = start, end = end, note = it)) },
            label = { Text(stringResource(R.string.schedule_unavailability_note)) },
            modifier = Modifier.fillMaxWidth(),
        )
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(spacing / 2)) {
            // Delete receives the unavailability as it was passed in, without the default times;
            // the default onDelete does nothing.
            TextButton(onClick = { onDelete(unavailability) }) {
                Text(stringResource(R.string.schedule_unavailability_delete))
            }
            // Cancel and confirm sit at the end of the row. Confirm checks with a strict after, so
            // an end equal to the start keeps it disabled.
            Row(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(spacing / 2, Alignment.End)) {
                Button(onClick = onDismiss, content = ScheduleUnavailabilityModalSingletons.cancelText)
                // The end must come after the start.
                Button(
                    onClick = { onSave(unavailability.copy(start = start, end = end)) },
                    enabled = end.after(start),
                    content = ScheduleUnavailabilityModalSingletons.confirmText,
                )
            }
        }
    }
}

/**
 * The date picker gives the day at midnight and the time picker the hour and minute; each keeps
 * the other's part of the calendar.
 */
@Composable
private fun DateTimeRow(calendar: Calendar, onChange: (Calendar) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.layout_default_dimen) / 2)) {
        // Each change works on a clone, so the Calendar inside the unavailability is never changed
        // in place. set(year, month, day) touches only the date fields, so 14:20 on the 3rd picked
        // to the 5th becomes 14:20 on the 5th.
        DateInput(stringResource(R.string.schedule_unavailability_date), Modifier.weight(1f), calendar) { picked ->
            onChange((calendar.clone() as Calendar).apply {
                set(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH))
            })
        }
        // The time picker gets its own clone, so it does not write to the shown calendar. Only
        // hour and minute are copied; seconds and milliseconds keep their current values.
        TimeInput(stringResource(R.string.schedule_unavailability_time), Modifier.weight(1f), calendar.clone() as Calendar) { picked ->
            onChange((calendar.clone() as Calendar).apply {
                set(Calendar.HOUR_OF_DAY, picked.get(Calendar.HOUR_OF_DAY))
                set(Calendar.MINUTE, picked.get(Calendar.MINUTE))
            })
        }
    }
}

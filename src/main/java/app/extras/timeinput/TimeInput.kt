/*
 * Shows a time of day as a read-only text field that opens a 24-hour Material 3 time picker dialog
 * when tapped. The Calendar is kept in one remembered state and the dialog flag in another, and
 * the private helpers at the end only read or write those states' values. Confirming copies the
 * picker's hour and minute into the held Calendar and passes it to onDateChange, while cancelling
 * or dismissing only hides the dialog. The picker state lives outside the dialog, so it keeps its
 * values between openings.
 */
package app.extras.timeinput

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerDefaults
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import br.com.cylerel.vistorias.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimeInput(
    label: String,
    modifier: Modifier,
    initialCalendar: Calendar,
    onDateChange: (Calendar) -> Unit
) {
    // Remembered without keys, so initialCalendar is read only on first composition; the state
    // holds that same Calendar object, so confirming later mutates the caller's instance in place.
    val calendar = remember{ mutableStateOf(initialCalendar) }
    val showDialog = remember{ mutableStateOf(false) }
    // The starting hour and minute are taken from the held Calendar when the picker state is
    // created; is24Hour matches the HH pattern used for display.
    val timePickerState = rememberTimePickerState(
        initialHour = getCalendar(calendar).get(Calendar.HOUR_OF_DAY),
        initialMinute = getCalendar(calendar).get(Calendar.MINUTE),
        is24Hour = true,
    )
    // HH is the 0-23 hour, so 2:05 PM shows as 14:05; the formatter is rebuilt on every
    // recomposition.
    val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
    Column(modifier = modifier){
        // Disabled, read-only field: tapping it opens the picker, disabled colors keep it looking active
        OutlinedTextField(
            value = sdf.format(getCalendar(calendar).getTime()),
            onValueChange = { },
            label = { Text(label) },
            modifier = Modifier
                .clickable(
                    onClick = { setShowDialog(showDialog, true) }
                )
                .fillMaxWidth(),
            enabled = false,
            readOnly = true,
            colors = OutlinedTextFieldDefaults.colors(
                disabledTextColor = MaterialTheme.colorScheme.onSurface,
                disabledBorderColor = MaterialTheme.colorScheme.outline,
                disabledPlaceholderColor = MaterialTheme.colorScheme.onSurfaceVariant,
                disabledLabelColor = MaterialTheme.colorScheme.onSurfaceVariant,
                disabledLeadingIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
                disabledTrailingIconColor = MaterialTheme.colorScheme.onSurfaceVariant
            )
        )
        // The dialog is composed only while the flag is true; cancelling, confirming and tapping
        // outside all clear it.
        if (getShowDialog(showDialog)) {
            AlertDialog(
                onDismissRequest = { setShowDialog(showDialog, false) },
                confirmButton = {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.aligned(Alignment.End)
                    ) {
                        Row {
                            // Leaves the Calendar untouched, but the picker keeps whatever was
                            // chosen, so reopening shows that choice instead of the stored time.
                            Button(
                                onClick = { setShowDialog(showDialog, false) }
                            ) {
                                Text("Cancelar")
                            }
                            // Only HOUR_OF_DAY and MINUTE change: a Calendar at 08:30:15 confirmed
                            // with 14:05 becomes 14:05:15 on the same day. The dialog flag is
                            // cleared before the callback, which receives the held Calendar
                            // itself, not a copy.
                            Button(
                                onClick = {
                                    getCalendar(calendar).`set`(Calendar.HOUR_OF_DAY, timePickerState.hour)
                                    getCalendar(calendar).`set`(Calendar.MINUTE, timePickerState.minute)
                                    setShowDialog(showDialog, false)
                                    onDateChange(getCalendar(calendar))
                                }
                            ) {
                                Text("Confirmar")
                            }
                        }
                    }
                },
                text = {
                    TimePicker(
                        state = timePickerState,
                        colors = TimePickerDefaults.colors(
                            containerColor = Color.White,
                            timeSelectorSelectedContainerColor = colorResource(R.color.colorPrimary),
                            timeSelectorSelectedContentColor = Color.White
                        ),
                    )
                },
                shape = RoundedCornerShape(dimensionResource(R.dimen.modal_corner_radius)),
                containerColor = Color.White
            )
        }
    }
}

private fun getCalendar(state: MutableState<Calendar>): Calendar {
    return state.value
}

private fun getShowDialog(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setShowDialog(state: MutableState<Boolean>, `value`: Boolean) {
    state.value = `value`
}

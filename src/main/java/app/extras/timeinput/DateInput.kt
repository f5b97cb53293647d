/*
 * Shows a calendar date in a read-only outlined field and lets the user change it through a
 * Material 3 date picker dialog. Tapping the field sets openDateDialog, which composes the dialog.
 * Confirming reads the picker's UTC selection, turns it into a local Calendar through
 * utcMillisToLocalCalendar, stores it in date and passes it to onDateChange. Both pieces of state
 * are remembered without keys, so only the first initialCalendar is used and later values passed
 * in do not reset the field.
 */
package app.extras.timeinput

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import br.com.cylerel.vistorias.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DateInput(
    label:String,
    modifier:Modifier,
    initialCalendar:Calendar,
    onDateChange:(Calendar)->Unit
){
    // Holds the Calendar the field displays. Confirm replaces it with a new instance, so the text
    // recomposes.
    val date =
        remember{ mutableStateOf(initialCalendar) }
    // Controls whether the dialog is composed. Tapping the field sets it, and confirm, cancel and
    // dismiss each clear it.
    val openDateDialog =
        remember{ mutableStateOf(false) }
    // The picker reads the millis as a UTC day, so the local wall time is handed to it as UTC.
    val datePickerState =
        rememberDatePickerState(initialSelectedDateMillis=
            initialCalendar.timeInMillis+initialCalendar.timeZone.getOffset(initialCalendar.timeInMillis))
    // This is created again on every recomposition and uses the device locale. The numeric
    // day/month/year pattern reads the same in any locale.
    val formatter =
        SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())

    Column(modifier=modifier){
        // The field is disabled and read-only; it only opens the picker, but keeps the enabled look
        OutlinedTextField(
            value=formatter.format(date.value.time),
            onValueChange={},
            label={Text(label)},
            modifier=Modifier.clickable(onClick={
                openDateDialog.value = true
            }).fillMaxWidth(),
            enabled=false,
            readOnly=true,
            colors=OutlinedTextFieldDefaults.colors(
                disabledTextColor=MaterialTheme.colorScheme.onSurface,
                disabledBorderColor=MaterialTheme.colorScheme.outline,
                disabledLeadingIconColor=MaterialTheme.colorScheme.onSurfaceVariant,
                disabledTrailingIconColor=MaterialTheme.colorScheme.onSurfaceVariant,
                disabledLabelColor=MaterialTheme.colorScheme.onSurfaceVariant,
                disabledPlaceholderColor=MaterialTheme.colorScheme.onSurfaceVariant
            )
        )

        // While the flag is false the dialog is absent from composition. The picker state lives
        // outside it, so the last selection is still there when the dialog reopens.
        if(openDateDialog.value){
            DatePickerDialog(
                onDismissRequest={openDateDialog.value=false},
                confirmButton={
                    Button({
                        openDateDialog.value=false
                        // selectedDateMillis is null when no day is selected. In that case OK only
                        // closes the dialog and date keeps its old value.
                        datePickerState.selectedDateMillis?.let{
                            val selectedCalendar =
                                utcMillisToLocalCalendar(it)
                            date.value=selectedCalendar
                            // The callback gets the same Calendar instance that is now held in
                            // date.
                            onDateChange(date.value)
                        }
                    },content={Text("OK")})
                },
                dismissButton={
                    Button({openDateDialog.value=false},content={Text("Cancel")})
                },
                shape=RoundedCornerShape(dimensionResource(R.dimen.modal_corner_radius)),
                colors=DatePickerDefaults.colors(containerColor=Color.LightGray)
            ){
                // Shares datePickerState with the confirm button, which reads the selection from
                // it.
                DatePicker(
                    state=datePickerState,
                    colors=DatePickerDefaults.colors(containerColor=Color.LightGray)
                )
            }
        }
    }
}

// The picker reports UTC millis; copy the date and time fields into a local calendar
private fun utcMillisToLocalCalendar(epoch:Long):Calendar{
    // The millis stand for midnight UTC of the picked day. At UTC-3 that instant is 21:00 on the
    // day before in local time. Reading the fields in UTC and copying them keeps the picked day.
    val calendarUTC=
        Calendar.getInstance()
            .apply{
                timeZone=
                    TimeZone.getTimeZone("UTC")
                timeInMillis=epoch
            }
    val calendarLocal=
        Calendar.getInstance().apply{
            set(
                calendarUTC.get(Calendar.YEAR),
                calendarUTC.get(Calendar.MONTH),
                calendarUTC.get(Calendar.DAY_OF_MONTH),
                calendarUTC.get(Calendar.HOUR_OF_DAY),
                calendarUTC.get(Calendar.MINUTE)
            )
            timeZone=TimeZone.getDefault()
        }
    return calendarLocal
}

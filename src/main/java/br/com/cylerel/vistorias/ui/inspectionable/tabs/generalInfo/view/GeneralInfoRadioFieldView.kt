/*
 * Renders a titled single-choice field. The current answer lives in a local selectedOption state
 * and is shown as one radio row per fixed option. When showTextField is set, an extra row appears
 * whose free text is itself the answer. Every path that changes the answer first reports the new
 * value through onChange and then writes local state, with null meaning nothing is chosen. Only
 * taps on the fixed options can call save, and only when saveOnSelect is true; the free-text row
 * never calls it.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import br.com.cylerel.vistorias.R

/**
 * The color parameter only tints the text field's cursor and focused indicator, while selected
 * radio buttons are always drawn black.
 */
@Composable
fun GeneralInfoRadioFieldView(
    color: Color = MaterialTheme.colorScheme.primary,
    enabled: Boolean,
    title: String,
    options: List<String>,
    initialValue: String?,
    showTextField: Boolean = false,
    saveOnSelect: Boolean = false,
    onChange: (String?) -> Unit,
    save: () -> Unit
) {
    // Keying remember on initialValue keeps local edits across recompositions, but they are
    // dropped when the caller passes a different initialValue.
    val selectedOption = remember(initialValue) { mutableStateOf(initialValue) }
    // The free text field is pre-filled only when the initial value is not one of the options
    val textFieldValue = remember(initialValue) { mutableStateOf(TextFieldValue(if (initialValue !in options && initialValue != null) initialValue else "")) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 12.dp)
    ) {
        Text(
            color = colorResource(id = R.color.black_modal_additional),
            text = title,
            modifier = Modifier
                .padding(bottom = 4.dp),
            fontSize = dimensionResource(id = R.dimen.text_size_default).value.sp
        )

        // The free-text radio counts as selected when the typed text equals the answer; with
        // options A and B and initialValue X, the field starts holding X and its radio starts
        // selected.
        if (showTextField) {
            // Row taps are blocked by the enabled flag given to selectable, so updateSelection
            // needs no enabled check of its own.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
                    .defaultMinSize(minHeight = 48.dp)
                    .selectable(
                        selected = textFieldValue.value.text == selectedOption.value,
                        enabled = enabled,
                        onClick = {
                            updateSelection(selectedOption, textFieldValue, onChange)
                        }
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // RadioButton gets no enabled argument, so onRadioSelected checks enabled itself
                // to leave a disabled field unchanged.
                RadioButton(
                    selected = textFieldValue.value.text == selectedOption.value,
                    onClick = { onRadioSelected(enabled, selectedOption, textFieldValue, onChange) },
                    colors = RadioButtonDefaults.colors(selectedColor = Color.Black)
                )

                // A disabled field is made read-only, which blocks edits while keeping the white
                // container colors set below.
                TextField(
                    value = textFieldValue.value,
                    placeholder = { Text(text = stringResource(id = R.string.other)) },
                    onValueChange = { onTextFieldChanged(onChange, selectedOption, textFieldValue, it) },
                    singleLine = true,
                    readOnly = !enabled,
                    textStyle = TextStyle(color = colorResource(id = R.color.black_modal_additional), fontSize = 14.sp),
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.White,
                        unfocusedContainerColor = Color.White,
                        cursorColor = color,
                        focusedIndicatorColor = color,
                        unfocusedIndicatorColor = Color.Gray,
                    ),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text)
                )
            }
        }

        // Each option row and its radio both end in toggleOption; the row relies on the enabled
        // flag given to selectable, while the radio goes through onEnabledOptionClick.
        options.forEach { option ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
                    .defaultMinSize(minHeight = 48.dp)
                    .selectable(
                        selected = option == selectedOption.value,
                        enabled = enabled,
                        onClick = { onOptionClick(selectedOption, option, onChange, saveOnSelect, save) }
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                RadioButton(
                    selected = option == selectedOption.value,
                    onClick = { onEnabledOptionClick(enabled, selectedOption, option, onChange, saveOnSelect, save) },
                    colors = RadioButtonDefaults.colors(selectedColor = Color.Black)
                )
                Text(
                    text = option,
                    modifier = Modifier.padding(start = 4.dp),
                    color = colorResource(id = R.color.black_modal_additional),
                    fontSize = 16.sp
                )
            }
        }
    }
}

/**
 * Tapping the free-text row when its text already is the answer clears the answer to null;
 * otherwise the text becomes the answer, so text X with answer A gives X.
 */
private fun updateSelection(
    selectedOption: MutableState<String?>,
    textFieldValue: MutableState<TextFieldValue>,
    onChange: (String?) -> Unit
) {
    val newValue = if (selectedOption.value == textFieldValue.value.text) null else textFieldValue.value.text
    onChange(newValue)
    selectedOption.value = newValue
}

/**
 * This uses the same rule as updateSelection, guarded by enabled because the radio button itself
 * is never disabled.
 */
private fun onRadioSelected(
    enabled: Boolean,
    selectedOption: MutableState<String?>,
    textFieldValue: MutableState<TextFieldValue>,
    onChange: (String?) -> Unit
) {
    if (enabled) {
        val newValue = if (selectedOption.value == textFieldValue.value.text) null else textFieldValue.value.text
        onChange(newValue)
        selectedOption.value = newValue
    }
}

private fun onEnabledOptionClick(
    enabled: Boolean,
    selectedOption: MutableState<String?>,
    option: String,
    onChange: (String?) -> Unit,
    shouldSave: Boolean,
    onSave: () -> Unit
) {
    if (enabled) {
        toggleOption(selectedOption, option, onChange, shouldSave, onSave)
    }
}

/**
 * Used by the selectable row, which is already inert when disabled, so no enabled check is
 * repeated here.
 */
private fun onOptionClick(
    selectedOption: MutableState<String?>,
    option: String,
    onChange: (String?) -> Unit,
    shouldSave: Boolean,
    onSave: () -> Unit
) {
    toggleOption(selectedOption, option, onChange, shouldSave, onSave)
}

/**
 * Typing makes the typed text the answer at once, which deselects every fixed option unless the
 * text equals one. Both states get the same text, so the free-text radio stays selected while
 * typing.
 */
private fun onTextFieldChanged(
    onChange: (String?) -> Unit,
    selectedOption: MutableState<String?>,
    textFieldValue: MutableState<TextFieldValue>,
    it: TextFieldValue
) {
    onChange(it.text)
    selectedOption.value = it.text
    textFieldValue.value = it
}

/**
 * Toggle rule for fixed options: with answer A, tapping A yields null and tapping B yields B.
 */
private fun toggleOption(
    selectedOption: MutableState<String?>,
    option: String,
    onChange: (String?) -> Unit,
    shouldSave: Boolean,
    onSave: () -> Unit
) {
    val newValue = if (selectedOption.value == option) null else option
    onChange(newValue)
    selectedOption.value = newValue
    // save runs only after onChange has reported the new value, including null when the tap
    // cleared the answer.
    if (shouldSave) onSave()
}

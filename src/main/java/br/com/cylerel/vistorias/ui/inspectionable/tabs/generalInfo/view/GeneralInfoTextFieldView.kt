/*
 * Shows a titled text field backed by a local TextFieldValue, so cursor and selection survive
 * recomposition while the plain text goes out through onChange. Edits are reported to the caller
 * first and then stored locally. When the caller later supplies a different value, a
 * DisposableEffect keyed on value overwrites the local text. The readOnly argument only picks the
 * keyboard type and single-line mode, while enabled decides whether the field accepts edits.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import br.com.cylerel.vistorias.R

@Composable
fun textField(
    color: Color = MaterialTheme.colorScheme.primary,
    enabled: Boolean,
    title: String,
    value: String?,
    onChange: (String) -> Unit,
    readOnly: Boolean = false
) {
    // Local state is rebuilt when enabled or title changes, resetting the cursor; null
    // shows as empty text.
    val textValue = remember(enabled, title) { mutableStateOf(TextFieldValue(value ?: "")) }

    // When readOnly is true the field gets a numeric keyboard and a single line; when it is false
    // it gets a text keyboard and may grow to several lines.
    val keyboardOptions = if (readOnly) {
        KeyboardOptions(keyboardType = KeyboardType.Number)
    } else {
        KeyboardOptions(keyboardType = KeyboardType.Text)
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 12.dp)
    ) {
        Text(
            color = colorResource(R.color.general_info_text),
            fontSize = dimensionResource(R.dimen.general_info_text_size).value.sp,
            modifier = Modifier.padding(bottom = 4.dp),
            text = title
        )

        // onChange runs before the local value is stored. If the caller echoes the same text back
        // as value, the effect below finds the texts equal and keeps the cursor where it is.
        TextField(
            modifier = Modifier
                .fillMaxWidth(),
            value = textValue.value,
            onValueChange = {
                onChange(it.text)

                textValue.value = it
            },
            readOnly = !enabled,
            textStyle = TextStyle(color = colorResource(R.color.general_info_text), fontSize = TextUnit(16f, TextUnitType.Sp)),
            keyboardOptions = keyboardOptions,
            singleLine = readOnly,
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color.White,
                unfocusedContainerColor = Color.White,
                cursorColor = color,
                focusedIndicatorColor = color,
                unfocusedIndicatorColor = Color.Gray
            )
        )

        Divider(
            color = colorResource(R.color.general_info_divider),
            thickness = 1.dp
        )
    }

    // Reruns whenever value differs from its previous composition. The local text is replaced only
    // on a mismatch, because a new TextFieldValue moves the cursor to the start. For example,
    // typing "ab" that the caller echoes back leaves the cursor alone, but an external "x"
    // replaces the text with the cursor at 0.
    DisposableEffect(value) {
        if (textValue.value.text != (value ?: "")) {
            textValue.value = TextFieldValue(value ?: "")
        }

        // The DisposableEffect API requires an onDispose block, and there is nothing to release
        // here.
        onDispose {}
    }
}

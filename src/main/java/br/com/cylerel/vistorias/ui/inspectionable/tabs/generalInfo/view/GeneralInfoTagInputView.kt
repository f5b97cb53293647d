/*
 * Renders a toggleable chip that keeps its own selected state and reports each toggle to the
 * caller through onChange. The state is seeded from checked, and selection swaps the container and
 * label colors between white and the given color. Clicks are ignored while enabled is false.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo.view

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.InputChip
import androidx.compose.material3.InputChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun tagInput(
    color: Color = MaterialTheme.colorScheme.primary,
    enabled: Boolean,
    label: String,
    checked: Boolean,
    onChange: (Boolean) -> Unit
) {
    // Seeded from checked only on first composition; because remember has no keys, a later change
    // to checked does not reset this state.
    val isChecked = remember { mutableStateOf(checked) }

    InputChip(
        selected = isChecked.value,
        onClick = {
            if (enabled) {
                // Flip first, then report, so onChange receives the new value: a chip at false
                // reports true. When enabled is false, neither the state nor the callback changes.
                isChecked.value = !isChecked.value

                onChange(isChecked.value)
            }
        },
        label = {
            Text(
                color = if (isChecked.value) Color.White else color,
                text = label
            )
        },
        colors = InputChipDefaults.inputChipColors(
            containerColor = Color.White,
            labelColor = color,
            selectedContainerColor = color,
            selectedLabelColor = Color.White
        ),
        border = InputChipDefaults.inputChipBorder(
            enabled = true,
            selected = isChecked.value,
            borderColor = color,
            selectedBorderColor = color
        ),
        shape = RoundedCornerShape(24.dp)
    )
}

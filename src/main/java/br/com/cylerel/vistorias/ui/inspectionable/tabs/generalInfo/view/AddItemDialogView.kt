/*
 * Shows a dialog that lists general-info entries by title, one tappable full-width row each, in a
 * scrolling column. A tap hands the entry to onSelect, while Cancel or a dismiss request calls
 * onDismiss, and the caller decides when the dialog leaves the composition.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.template.data.entity.GeneralInfo

/**
 * The general-info entries the template still offers, one row each; tapping a row picks it.
 */
@Composable
fun AddItemDialogView(
    color: Color,
    items: List<GeneralInfo>,
    onDismiss: () -> Unit,
    onSelect: (GeneralInfo) -> Unit
) {
    // There is no confirm action, so picking a row is the only way to choose.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = onDismiss) {
                // Only the Cancel label takes the given color; the rows keep the default text
                // color.
                Text(stringResource(R.string.generic_modal_cancel_button), color = color)
            }
        },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                // An empty list leaves only the Cancel button.
                items.forEach { item ->
                    Text(
                        text = item.title,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onSelect(item) }
                            .padding(vertical = 12.dp)
                    )
                }
            }
        }
    )
}

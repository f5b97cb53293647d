/*
 * Lays out a vertically scrollable list with one InfoRowView per InspectionDraft, each followed by
 * a divider. For each draft, it reads the template title and the item's validation result and
 * turns them into the row's description, status and messages. Taps and long presses are sent back
 * to the caller with the draft that was hit.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.model.InspectionDraft
import br.com.cylerel.vistorias.validation.ValidationStatus

@Composable
fun InfoRowsView(
    contentPadding: PaddingValues,
    generalInfoItems: List<InspectionDraft>,
    onSelectedListener: (InspectionDraft) -> Unit,
    onLongClickListener: (InspectionDraft) -> Unit,
) {

    // verticalScroll on a Column composes every row at once, so the whole list is built, not just
    // the visible part.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(contentPadding)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
    ) {
        generalInfoItems.forEach { inspectionDraft ->
            val description = inspectionDraft.template.title
            val validation = inspectionDraft.item.validationResult
            // A draft with no validationResult shows the UNKNOWN icon and passes null messages, so
            // no tooltip is composed and an icon tap acts like a row tap.
            val status = validation?.status ?: ValidationStatus.UNKNOWN
            val messages = validation?.messages

            InfoRowView(
                description = description,
                status = status,
                onClickListener = { onSelectedListener(inspectionDraft) },
                onLongClickListener = { onLongClickListener(inspectionDraft) },
                messages = messages,
            )
            Divider(
                thickness = 1.dp,
                color = colorResource(R.color.divider),
            )
        }
        // Adds 72dp of blank space under the last divider, making the scroll content taller than
        // the rows alone.
        Spacer(modifier = Modifier.height(72.dp))
    }
}

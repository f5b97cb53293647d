/*
 * Draws one clickable row made of a status icon and a description text, with an optional tooltip
 * listing validation messages. The row reports taps to onClickListener and long presses to
 * onLongClickListener. The icon has its own click handler. When messages are present, that handler
 * shows or hides the tooltip through a remembered TooltipState. The tooltip's dismiss callback
 * resets the same state.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo.view

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.validation.ValidationStatus

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun InfoRowView(
    description: String,
    status: ValidationStatus = ValidationStatus.UNKNOWN,
    onClickListener: () -> Unit,
    onLongClickListener: (() -> Unit)? = null,
    messages: List<String>? = null,
) {

    // Remembered so the visibility flag survives recomposition; both the icon click and the
    // tooltip's dismiss request write to this one instance.
    val tooltipState = remember {
        TooltipState(isVisible = false)
    }

    val modifier = Modifier
        .fillMaxWidth()
        .padding(vertical = 2.dp)

    Row(
        modifier = modifier.combinedClickable(
            onLongClick = { onLongClickListener?.invoke() },
            onClick = { onClickListener() }
        ),
        verticalAlignment = Alignment.CenterVertically,
    ) {

        Box(modifier = Modifier) {
            // The tooltip is composed whenever the list is non-null, even if it is empty; its
            // content is one white 14sp line per message, in list order, on a black padded column.
            if (messages != null) {
                Tooltip(
                    state = tooltipState,
                    onDismissRequest = { tooltipState.isVisible = false }
                ) {
                    Column(
                        modifier = Modifier
                            .background(Color.Black)
                            .padding(8.dp),
                        verticalArrangement = Arrangement.Top,
                    ) {
                        messages.forEach {
                            Text(
                                text = it,
                                modifier = Modifier.padding(2.dp),
                                color = Color.White,
                                fontSize = 14.sp,
                            )
                        }
                    }
                }
            }

            // With messages the icon toggles the tooltip, otherwise it acts like the row click
            Icon(
                painter = painterResource(status.icon),
                contentDescription = "",
                modifier = Modifier
                    .size(48.dp)
                    .padding(14.dp)
                    .clickable {
                        // The check uses isNullOrEmpty, so an empty list takes the else branch.
                        // The icon's own clickable takes the tap instead of the row's
                        // combinedClickable, so calling onClickListener here is what keeps a tap
                        // on the icon equal to a tap on the row.
                        if (!messages.isNullOrEmpty()) {
                            tooltipState.isVisible = !tooltipState.isVisible
                        } else {
                            onClickListener()
                        }
                    },
                tint = colorResource(status.color),
            )
        }

        // The dimension's raw number is reused as sp, so a dimen of 20dp becomes 20.sp and the
        // text follows the user's font scale.
        Text(
            text = description,
            modifier = Modifier.padding(end = 4.dp),
            color = colorResource(R.color.color_primary),
            fontSize = dimensionResource(R.dimen.h6_text_size).value.sp,
            textAlign = TextAlign.Start,
        )
    }

}

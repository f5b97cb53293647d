/*
 * Draws one tappable row for a general-info group: an optional badge, a one-line title, an
 * optional short subtitle and a chevron, with a divider underneath. The caller supplies the texts
 * and the tap callback. The row holds no state of its own and calls onSelected only when it is
 * tapped.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Badge
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import br.com.cylerel.vistorias.R

@Composable
fun GeneralInfoGroupFieldView(
    title: String,
    isPassenger: Boolean = false,
    subtitle: String? = null,
    onSelected: () -> Unit
) {
    // The click target is the whole column, so the padding and the divider below the row also
    // trigger onSelected.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, top = 8.dp, end = 8.dp)
            .clickable(
                enabled = true,
                onClick = onSelected
            )
    ) {
        // The row has a fixed height of 46dp, so long text never makes it taller; the maxLines = 1
        // settings on the texts below truncate instead.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(46.dp)
                .padding(end = 4.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The badge appears only for passenger groups and sits before the title as a small
            // colored marker.
            if (isPassenger) {
                Badge(
                    modifier = Modifier
                        .padding(end = 4.dp),
                    containerColor = colorResource(R.color.primary_light),
                )
            }

            // Weight 1f makes the title take whatever width is left after the badge, subtitle and
            // icon are measured, so a long title is cut with an ellipsis rather than pushing the
            // chevron out.
            Text(
                modifier = Modifier.weight(1f),
                text = title,
                fontSize = 16.sp,
                color = colorResource(R.color.black_textcolor),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            // The subtitle is capped at 30% of the row's width, for example 90dp of a 300dp row,
            // and right-aligned so it sits next to the chevron.
            if (subtitle != null) {
                Text(
                    modifier = Modifier.fillMaxWidth(0.3f),
                    text = subtitle,
                    fontSize = 12.sp,
                    textAlign = TextAlign.End,
                    color = colorResource(R.color.primary_light),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }

            Icon(
                painter = painterResource(id = R.drawable.ic_profile_chevron_right),
                contentDescription = stringResource(id = R.string.go_back),
                modifier = Modifier
                    .height(46.dp)
                    .padding(start = 4.dp),
                tint = colorResource(id = R.color.black_textcolor)
            )
        }

        // The thin divider separates stacked group rows, because each row draws its own bottom
        // rule.
        Divider(
            thickness = 1.dp,
            color = colorResource(id = R.color.white_alpha_weak)
        )
    }
}

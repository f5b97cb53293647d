/*
 * Draws one tappable entry of a general info group: an optional badge, the title, an optional
 * value and a trailing icon, with a divider below. The composable keeps no state, so callers pass
 * checked and value and must recompose it when they change; each tap simply calls onSelected.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Badge
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun GeneralInfoGroupFieldView(
  title: String,
  checked: Boolean = false,
  value: String? = null,
  onSelected: () -> Unit
) {
  // Because clickable comes after padding, taps on the 12dp start, 8dp top and 8dp end margins do
  // not reach onSelected.
  Column(
    modifier = Modifier
      .fillMaxWidth(1f)
      .padding(start = 12.dp, top = 8.dp, end = 8.dp)
      .clickable(enabled = true, onClick = onSelected),
  ) {
    // Since fillMaxWidth already fixes the width, size(46.dp) cannot narrow it and in effect only
    // sets the row height to 46dp.
    Row(
      modifier = Modifier
        .fillMaxWidth(1f)
        .size(46.dp)
        .padding(end = 4.dp),
    ) {
      // The badge appears only when checked, so an unchecked entry starts directly with the title.
      if (checked) {
        Badge(
          modifier = Modifier.padding(end = 4.dp),
          backgroundColor = colorResource(id = 2131034279)
        )
      }
      // The weight gives the title whatever width the badge, value and icon leave, so a long title
      // is cut to one line with an ellipsis instead of pushing the icon off the row.
      Text(
        text = title,
        modifier = Modifier.weight(1f, true),
        color = colorResource(id = 2131034253),
        fontSize = 16.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
      )
      // A null value drops this text entirely, leaving its width to the title.
      if (value != null) {
        Text(
          text = value,
          modifier = Modifier.fillMaxWidth(0.3f),
          color = colorResource(id = 2131034279),
          fontSize = 12.sp,
          textAlign = TextAlign.Right,
          overflow = TextOverflow.Ellipsis,
          maxLines = 1
        )
      }
      Icon(
        painter = painterResource(id = 2131165489),
        contentDescription = stringResource(id = 2131886725),
        modifier = Modifier.size(46.dp)
          .padding(start = 4.dp),
        tint = colorResource(id = 2131034253)
      )
    }
    // The divider is inside the clickable column, so it spans the padded width and is part of the
    // tap area.
    Divider(
      color = colorResource(id = 2131034280),
      thickness = 1.dp
    )
  }
}

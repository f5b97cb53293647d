/*
 * Shows a chat's finished state as a centered column with an icon and a caption, both tinted with
 * the primary color. A preview renders it with the app's resource colors.
 */
package br.com.cylerel.vistorias.chat.ui.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import br.com.cylerel.vistorias.chat.R
import br.com.cylerel.vistorias.chat.ui.common.Colors

@Composable
fun FinishedStateView(colors: Colors) {
    // colors.primary is an ARGB int, wrapped here as a Compose Color that both the icon tint and
    // the text use.
    val color = Color(colors.primary)
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(R.drawable.icon_finished),
            contentDescription = "",
            modifier = Modifier.padding(8.dp),
            tint = color
        )
        Text(
            text = stringResource(R.string.finished_state),
            color = color
        )
    }
}

@Preview
@Composable
fun FinishedStateViewPreview() {
    // Passes the primary and accent resource colors to the Colors constructor as ARGB ints, in
    // that order.
    FinishedStateView(
        Colors(
            colorResource(R.color.colorPrimary).toArgb(),
            colorResource(R.color.colorAccent).toArgb()
        )
    )
}

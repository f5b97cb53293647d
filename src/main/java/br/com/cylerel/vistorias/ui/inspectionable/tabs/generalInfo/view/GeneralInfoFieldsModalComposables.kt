/*
 * Holds one shared Compose label that renders the cancel-button string in bold white, for use as a
 * button's row content.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import br.com.cylerel.vistorias.R

object GeneralInfoFieldsModalComposables {

    @JvmField
    val buttonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.generic_modal_cancel_button),
            color = Color.White,
            fontWeight = FontWeight.Bold,
        )
    }
}

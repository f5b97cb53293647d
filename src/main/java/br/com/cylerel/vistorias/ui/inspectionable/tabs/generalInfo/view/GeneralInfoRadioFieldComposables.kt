/*
 * Supplies a reusable composable label that shows the bad-condition text in red.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo.view

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import br.com.cylerel.vistorias.R

internal object GeneralInfoRadioFieldComposables {
    /**
     * Kept as a composable lambda value, so it can be passed directly into a label slot.
     */
    internal val radioFieldLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.bad_condition_label),
            color = colorResource(id = R.color.red)
        )
    }

}

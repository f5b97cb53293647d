/*
 * Holds one composable lambda, kept in an object so every caller shares one instance, that shows
 * the radio "other" label in the general info accent color.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo.view

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import br.com.cylerel.vistorias.R

object ComposableSingletonsGeneralInfoRadioFieldViewKt {
  @JvmField
  val lambda1: @Composable () -> Unit = {
    Text(
      text = stringResource(id = R.string.general_info_radio_other),
      color = colorResource(id = R.color.general_info_accent)
    )
  }
}

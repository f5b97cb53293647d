/*
 * Holds one composable lambda, kept as a single field in an object, that draws the general info
 * title as 16sp medium-weight text from a string resource.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import br.com.cylerel.vistorias.R

object ComposableSingletonsGeneralInfoFragmentKt {
  @JvmField
  val lambda1: @Composable () -> Unit = {
    Text(
      text = stringResource(id = R.string.general_info_title),
      fontSize = 16.sp,
      fontWeight = FontWeight.Medium
    )
  }
}

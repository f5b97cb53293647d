/*
 * Holds one composable lambda whose receiver is RowScope, so it can only be invoked where a
 * RowScope is supplied; it shows the modal action label as white medium-weight text.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import br.com.cylerel.vistorias.R

object ComposableSingletonsGeneralInfoFieldsModalContentViewKt {
  @JvmField
  val lambda1: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(id = R.string.general_info_modal_action),
      color = Color.White,
      fontWeight = FontWeight.Medium
    )
  }
}

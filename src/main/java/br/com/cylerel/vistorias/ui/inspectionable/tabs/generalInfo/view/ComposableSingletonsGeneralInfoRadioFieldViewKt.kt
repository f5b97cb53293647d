package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo.view

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource

object ComposableSingletonsGeneralInfoRadioFieldViewKt {
  /**
   * One shared label lambda whose text and colour come from app resources.
   */
  @JvmField
  val lambda1: @Composable () -> Unit = {
    Text(
      text = stringResource(id = 2131887085),
      color = colorResource(id = 2131034279)
    )
  }
}

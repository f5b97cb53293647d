/*
 * Shows the localized example-mode label as the text of an extended floating action button, and
 * keeps the lambda in an object so every use shares one instance.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.generalInfo

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import br.com.cylerel.vistorias.R

/**
 * Rótulo do botão flutuante estendido da tela de Informações Gerais.
 */
internal object ComposableSingletons {

    @JvmStatic
    val fabLabelLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.example_mode),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

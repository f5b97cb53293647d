/*
 * Stores the date input's button contents as lambdas in object fields, so every use shares one
 * instance, and each lambda shows a localized resource string.
 */
package app.extras.timeinput

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import br.com.cylerel.vistorias.R

// Button contents reused by the date input.
object DateInputSingletons {
    /**
     * The RowScope receiver matches the content slot of a Material button.
     */
    val saveText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.modal_save))
    }

    val cancelText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.modal_cancel))
    }
}

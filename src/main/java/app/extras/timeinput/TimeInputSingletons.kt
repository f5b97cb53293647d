package app.extras.timeinput

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import br.com.cylerel.vistorias.R

// Button contents reused by the time input.
object TimeInputSingletons {
    /**
     * The same texts as the date input, in the reverse order.
     */
    val cancelText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.modal_cancel))
    }

    val saveText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.modal_save))
    }
}

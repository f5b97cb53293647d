package app.extras.timeinput

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import br.com.cylerel.vistorias.R

// Button contents reused by the time input.
object TimeInputSingletons {
    /**
     * The order is the reverse of the date input. This id is that input's second lambda, not its
     * first.
     */
    val timeInputLambda1: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.modal_cancel))
    }

    val timeInputLambda2: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.modal_save))
    }
}

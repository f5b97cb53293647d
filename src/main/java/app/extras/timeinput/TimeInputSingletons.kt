package app.extras.timeinput

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

// Button contents reused by the time input.
object TimeInputSingletons {
    /**
     * The order is the reverse of the date input. This id is that input's second lambda, not its
     * first.
     */
    val timeInputLambda1: @Composable RowScope.() -> Unit = {
        Text(stringResource(2131886618))
    }

    val timeInputLambda2: @Composable RowScope.() -> Unit = {
        Text(stringResource(2131887113))
    }
}

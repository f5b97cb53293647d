package app.extras.timeinput

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

// Button contents reused by the date input.
object DateInputSingletons {
    /**
     * The RowScope receiver fits Button-style content slots. One shared instance avoids a new
     * lambda each composition.
     */
    val dateInputLambda1: @Composable RowScope.() -> Unit = {
        Text(stringResource(2131887113))
    }

    val dateInputLambda2: @Composable RowScope.() -> Unit = {
        Text(stringResource(2131886618))
    }
}

package app.extras.timeinput

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

// Text contents reused by the schedule unavailability modal.
object ScheduleUnavailabilityModalSingletons {
    /**
     * There is no receiver, so this fits plain slots such as a dialog title or text, unlike the
     * RowScope ones.
     */
    val scheduleUnavailabilityLambda1: @Composable () -> Unit = {
        Text(stringResource(2131887063))
    }

    val scheduleUnavailabilityLambda2: @Composable RowScope.() -> Unit = {
        Text(stringResource(2131887239))
    }

    /**
     * The same string id is reused in the date and time inputs.
     */
    val scheduleUnavailabilityLambda3: @Composable RowScope.() -> Unit = {
        Text(stringResource(2131886618))
    }

    val scheduleUnavailabilityLambda4: @Composable () -> Unit = {
        Text(stringResource(2131886196))
    }

    val scheduleUnavailabilityLambda5: @Composable () -> Unit = {
        Text(stringResource(2131886668))
    }
}

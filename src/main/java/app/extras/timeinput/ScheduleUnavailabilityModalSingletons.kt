/*
 * Holds the unavailability modal's texts as shared composable lambdas that read string resources;
 * the RowScope ones fit button content slots, while the title, start and end ones have no receiver
 * and fit plain composable slots.
 */
package app.extras.timeinput

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import br.com.cylerel.vistorias.R

// Text contents reused by the schedule unavailability modal.
object ScheduleUnavailabilityModalSingletons {
    val titleText: @Composable () -> Unit = {
        Text(stringResource(R.string.schedule_unavailability_title))
    }

    val confirmText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.schedule_unavailability_confirm))
    }

    /**
     * Shows the same resource string as the date input's cancel text.
     */
    val cancelText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.modal_cancel))
    }

    val startText: @Composable () -> Unit = {
        Text(stringResource(R.string.schedule_unavailability_start))
    }

    val endText: @Composable () -> Unit = {
        Text(stringResource(R.string.schedule_unavailability_end))
    }
}

package schedule

import android.content.Context
import androidx.lifecycle.LiveData
import app.event.Event
import app.event.Unavailability
import br.com.cylerel.vistorias.schedule.repository.ScheduleRepository
import br.com.cylerel.vistorias.schedule.worker.ScheduleFetchWorker
import br.com.cylerel.vistorias.schedule.worker.ScheduleSyncWorker
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The app's entry to its schedule: one ScheduleRepository, set up by configure() at start, and the
 * fetch and sync workers that keep it in step with the scheduler server.
 */
object AppPreferencesHelper {

    private lateinit var repository: ScheduleRepository

    private var widgetRefresh: () -> Unit = {}

    fun configure(
        context: Context,
        schedulerBaseURL: String,
        tokenProvider: () -> String?,
        widgetRefresh: () -> Unit,
    ) {
        this.widgetRefresh = widgetRefresh
        repository = ScheduleRepository(context.applicationContext, schedulerBaseURL, tokenProvider, widgetRefresh)
    }

    /**
     * Asks for a full sync (events and unavailabilities). The workers' enqueue waits on
     * WorkManager, so it runs off the caller's thread.
     */
    fun setSyncRequired(context: Context, required: Boolean) {
        if (required) {
            CoroutineScope(Dispatchers.IO).launch { ScheduleSyncWorker.enqueue(context.applicationContext) }
        }
    }

    /**
     * Asks for the events to be fetched again, e.g. after a push about an inspection.
     */
    fun setPendingSync(context: Context, pending: Boolean) {
        if (pending) {
            CoroutineScope(Dispatchers.IO).launch { ScheduleFetchWorker.enqueue(context.applicationContext) }
        }
    }

    suspend fun fetchSchedule() = repository.fetchSchedule()

    suspend fun syncEvents() = repository.syncSchedule()

    suspend fun syncUnavailabilities() = repository.syncUnavailability()

    /**
     * The widgets show the unavailabilities too, which the repository's callback does not cover.
     */
    fun finishSync() = widgetRefresh()

    fun getEvents(startTime: Date): List<Event> = repository.getEvents(startTime)

    fun getUnavailabilities(startTime: Date): List<Unavailability> = repository.getUnavailabilities(startTime)

    fun observeEvents(startTime: Date): LiveData<List<Event>> = repository.observeEvents(startTime)

    fun observeUnavailabilities(startTime: Date): LiveData<List<Unavailability>> =
        repository.observeUnavailabilities(startTime)

    suspend fun saveUnavailability(unavailability: Unavailability) = repository.updateUnavailability(unavailability)

    suspend fun deleteUnavailability(unavailability: Unavailability) = repository.deleteUnavailability(unavailability)
}

package br.com.cylerel.vistorias.schedule

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.event.Unavailability
import br.com.cylerel.vistorias.schedule.model.database.ScheduleDatabase
import br.com.cylerel.vistorias.schedule.worker.SyncUnavailabilityWorker
import app.api.ApiServiceProvider
import app.schedule.api.UnavailabilityAPI
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import schedule.AppPreferencesHelper
import stubs.server.ServerReplacement
import util.BuildUtils

/** The schedule kept in step with the scheduler server: the workers the app enqueues, and the repository's rules. */
@RunWith(RobolectricTestRunner::class)
class ScheduleSyncTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /** The scheduler server keeps one schedule per inspector: a token of its own keeps each test apart. */
    private var token: String? = "inspector-" + UUID.randomUUID()
    private val api = ApiServiceProvider().getApiService(SCHEDULER)
    private var widgetRefreshes = 0

    @Before
    fun setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        ServerReplacement.start()
        // What the application does at start.
        BuildUtils.init(context)
        AppPreferencesHelper.configure(context, SCHEDULER, { token }, { widgetRefreshes++ })
        io { ScheduleDatabase.getDatabase(context).clearAllTables() }
    }

    @Test
    fun W3_pushAboutAnInspection_fetchWorkerStoresTheBookedInspections() {
        book("ORDER-1", "OS-1", day(1), "10:00")
        AppPreferencesHelper.setPendingSync(context, true)
        assertEquals(WorkInfo.State.SUCCEEDED, runEnqueued("ScheduleFetchWorker").state)
        val event = events().single()
        assertEquals("ORDER-1", event.uuid)
        assertEquals("OS-1", event.order!!.code)
        assertEquals(day(1) + " 10:00", SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(event.date))
        assertTrue(widgetRefreshes > 0)
    }

    @Test
    fun W3_scheduleScreenAsksForSync_syncWorkerBringsEventsAndUnavailabilities() {
        book("ORDER-1", "OS-1", day(2), "08:30")
        createOnWeb("U-WEB", day(3))
        AppPreferencesHelper.setSyncRequired(context, true)
        assertEquals(WorkInfo.State.SUCCEEDED, runEnqueued("ScheduleSyncWorker").state)
        assertEquals(listOf("ORDER-1"), events().map { it.uuid })
        assertEquals(listOf("U-WEB"), unavailabilities().map { it.id })
    }

    @Test
    fun W2_unavailabilityCreatedEditedAndDeleted_reachesTheServer() {
        val unavailability = Unavailability(start = at(1, 9), end = at(1, 12), note = "Médico")
        save(unavailability)
        assertEquals("Médico", onServer(unavailability.id)!!.observations)
        assertTrue(unavailabilities().single().let { it.synced && it.isRemoteRegistered })

        save(unavailability.copy(note = "Dentista", synced = false))
        assertEquals("Dentista", onServer(unavailability.id)!!.observations)

        io { AppPreferencesHelper.deleteUnavailability(unavailabilities().single()) }
        assertTrue(unavailabilities().isEmpty())
        runSyncUnavailabilities()
        assertNull(onServer(unavailability.id))
        assertTrue(io { ScheduleDatabase.getDatabase(context).getSyncDao().getDeleted() }.isEmpty())
    }

    @Test
    fun fetchFollowsTheServer_changedUpdatedCancelledDeletedUnchangedQuiet() {
        book("ORDER-1", "OS-1", day(1), "10:00")
        book("ORDER-2", "OS-2", day(2), "10:00")
        io { AppPreferencesHelper.fetchSchedule() }
        val refreshes = widgetRefreshes
        io { AppPreferencesHelper.fetchSchedule() }
        assertEquals("nothing changed, no refresh", refreshes, widgetRefreshes)

        book("ORDER-1", "OS-1", day(1), "15:00")
        office("DELETE", "schedules/ORDER-2", null)
        io { AppPreferencesHelper.fetchSchedule() }
        val event = events().single()
        assertEquals("ORDER-1", event.uuid)
        assertEquals("15:00", event.startTime)
        assertTrue(widgetRefreshes > refreshes)
    }

    @Test
    fun fetchWithoutToken_workerFailsAndStoresNothing() {
        book("ORDER-1", "OS-1", day(1), "10:00")
        token = null
        AppPreferencesHelper.setPendingSync(context, true)
        assertEquals(WorkInfo.State.FAILED, runEnqueued("ScheduleFetchWorker").state)
        assertTrue(events().isEmpty())
    }

    @Test
    fun unsentUnavailabilityDeleted_goesLocallyWithoutTheServer() {
        val unavailability = Unavailability(start = at(1, 9), end = at(1, 10))
        io { AppPreferencesHelper.saveUnavailability(unavailability) }
        io { AppPreferencesHelper.deleteUnavailability(unavailability) }
        assertTrue(io { ScheduleDatabase.getDatabase(context).getSyncDao().getDeleted() }.isEmpty())
        assertTrue(unavailabilities().isEmpty())
    }

    @Test
    fun idAlreadyOnServer_conflictMarksItRegisteredAndSendsItAsAnUpdate() {
        val unavailability = Unavailability(start = at(2, 9), end = at(2, 10), note = "phone")
        io { api.createUnavailability(bearer(), unavailability.copy(note = "web").toApiModel()) }
        save(unavailability)
        assertEquals("phone", onServer(unavailability.id)!!.observations)
        assertTrue(unavailabilities().single().let { it.synced && it.isRemoteRegistered })
    }

    @Test
    fun serverLostADeletedOne_localCopyGoesAndServerOnlyOnesArrive() {
        val gone = Unavailability(start = at(1, 9), end = at(1, 10))
        save(gone)
        io { api.deleteUnavailability(bearer(), gone.id) }
        io { AppPreferencesHelper.deleteUnavailability(unavailabilities().single()) }
        createOnWeb("U-WEB", day(4))
        runSyncUnavailabilities()
        assertTrue(io { ScheduleDatabase.getDatabase(context).getSyncDao().getDeleted() }.isEmpty())
        assertEquals(listOf("U-WEB"), unavailabilities().map { it.id })
    }

    /** What ExtrasScheduleViewModel.saveUnavailability does, then the enqueued sync run. */
    private fun save(unavailability: Unavailability) {
        unavailability.synced = false
        io { AppPreferencesHelper.saveUnavailability(unavailability) }
        runSyncUnavailabilities()
    }

    private fun runSyncUnavailabilities() {
        io { SyncUnavailabilityWorker.enqueue(context) }
        assertEquals(WorkInfo.State.SUCCEEDED, runEnqueued("SyncUnavailabilityWorker").state)
    }

    /** Runs the unique work the app enqueued, as WorkManager does once its delay and network are there. */
    private fun runEnqueued(name: String): WorkInfo {
        val workManager = WorkManager.getInstance(context)
        val enqueued = waitFor { workManager.getWorkInfosForUniqueWork(name).get().firstOrNull { !it.state.isFinished } }
        WorkManagerTestInitHelper.getTestDriver(context)!!.run {
            setAllConstraintsMet(enqueued.id)
            setInitialDelayMet(enqueued.id)
        }
        return waitFor { workManager.getWorkInfoById(enqueued.id).get()?.takeIf { it.state.isFinished } }
    }

    private fun <T : Any> waitFor(probe: () -> T?): T {
        repeat(500) {
            probe()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun events() = io { AppPreferencesHelper.getEvents(at(0, 0).time) }

    private fun unavailabilities() = io { AppPreferencesHelper.getUnavailabilities(at(0, 0).time).filter { !it.isDeleted } }

    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    private fun at(days: Int, hour: Int): Calendar = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, days)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    private fun day(days: Int): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(at(days, 0).time)

    private fun bearer() = "Bearer $token"

    private fun onServer(id: String): UnavailabilityAPI? = io { api.getUnavailabilities(bearer(), day(0)).body()!!.firstOrNull { it.id == id } }

    private fun createOnWeb(id: String, date: String) =
        io { api.createUnavailability(bearer(), UnavailabilityAPI(id, "$date 08:00:00", "$date 09:00:00", "web")) }

    /** Books (or moves) an inspection for this inspector, as the office does. */
    private fun book(publicId: String, code: String, date: String, start: String) = office("POST", "schedules",
        """{"order": {"client": "Imobiliária", "code": "$code", "identifier": "Rua A, 1", "neighborhood": "Centro",
            "credits": 1250, "area": "80,5", "public_id": "$publicId", "type": "entrada"},
           "schedule": {"observation": "", "when": {"date": "$date", "start_time": "$start", "end_time": "18:00"},
            "flextime": false}}""")

    private fun office(method: String, path: String, json: String?) = io {
        val body = json?.toRequestBody("application/json".toMediaType())
        OkHttpClient().newCall(Request.Builder().url("$SCHEDULER/$path").header("Authorization", bearer()).method(method, body).build())
            .execute().use { assertTrue(it.isSuccessful) }
    }

    private companion object {
        const val SCHEDULER = "https://api.inspections.example/scheduler"
    }
}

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
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import schedule.AppPreferencesHelper
import scheduler.SchedulerServerStub
import util.BuildUtils

/** The schedule kept in step with the scheduler server: the workers the app enqueues, and the repository's rules. */
@RunWith(RobolectricTestRunner::class)
class ScheduleSyncTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = SchedulerServerStub()
    private lateinit var http: HttpServer
    private var token: String? = "TOKEN"
    private var widgetRefreshes = 0

    @Before
    fun setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.createContext("/", server)
        http.start()
        // What the application does at start, its scheduler pointed at this machine.
        BuildUtils.init(context)
        AppPreferencesHelper.configure(context, "http://127.0.0.1:${http.address.port}/scheduler", { token }, { widgetRefreshes++ })
        io { ScheduleDatabase.getDatabase(context).clearAllTables() }
    }

    @After
    fun tearDown() = http.stop(0)

    @Test
    fun W3_pushAboutAnInspection_fetchWorkerStoresTheBookedInspections() {
        server.addSchedule(booking("ORDER-1", "OS-1", day(1), "10:00"))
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
        server.addSchedule(booking("ORDER-1", "OS-1", day(2), "08:30"))
        server.create(remoteUnavailability("U-WEB", day(3)))
        AppPreferencesHelper.setSyncRequired(context, true)
        assertEquals(WorkInfo.State.SUCCEEDED, runEnqueued("ScheduleSyncWorker").state)
        assertEquals(listOf("ORDER-1"), events().map { it.uuid })
        assertEquals(listOf("U-WEB"), unavailabilities().map { it.id })
    }

    @Test
    fun W2_unavailabilityCreatedEditedAndDeleted_reachesTheServer() {
        val unavailability = Unavailability(start = at(1, 9), end = at(1, 12), note = "Médico")
        save(unavailability)
        val sent = server.unavailability(unavailability.id)
        assertEquals("Médico", sent["observations"].asString)
        assertTrue(unavailabilities().single().let { it.synced && it.isRemoteRegistered })

        save(unavailability.copy(note = "Dentista", synced = false))
        assertEquals("Dentista", server.unavailability(unavailability.id)["observations"].asString)

        io { AppPreferencesHelper.deleteUnavailability(unavailabilities().single()) }
        assertTrue(unavailabilities().isEmpty())
        runSyncUnavailabilities()
        assertNull(server.unavailability(unavailability.id))
        assertTrue(io { ScheduleDatabase.getDatabase(context).getSyncDao().getDeleted() }.isEmpty())
    }

    @Test
    fun fetchFollowsTheServer_changedUpdatedCancelledDeletedUnchangedQuiet() {
        val moved = booking("ORDER-1", "OS-1", day(1), "10:00")
        val cancelled = booking("ORDER-2", "OS-2", day(2), "10:00")
        server.addSchedule(moved)
        server.addSchedule(cancelled)
        io { AppPreferencesHelper.fetchSchedule() }
        val refreshes = widgetRefreshes
        io { AppPreferencesHelper.fetchSchedule() }
        assertEquals("nothing changed, no refresh", refreshes, widgetRefreshes)

        moved.getAsJsonObject("schedule").getAsJsonObject("when").addProperty("start_time", "15:00")
        server.cancelSchedule(cancelled)
        io { AppPreferencesHelper.fetchSchedule() }
        val event = events().single()
        assertEquals("ORDER-1", event.uuid)
        assertEquals("15:00", event.startTime)
        assertTrue(widgetRefreshes > refreshes)
    }

    @Test
    fun fetchWithoutToken_workerFailsAndStoresNothing() {
        server.addSchedule(booking("ORDER-1", "OS-1", day(1), "10:00"))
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
        server.create(unavailability.copy(note = "web").toJson())
        save(unavailability)
        assertEquals("phone", server.unavailability(unavailability.id)["observations"].asString)
        assertTrue(unavailabilities().single().let { it.synced && it.isRemoteRegistered })
    }

    @Test
    fun serverLostADeletedOne_localCopyGoesAndServerOnlyOnesArrive() {
        val gone = Unavailability(start = at(1, 9), end = at(1, 10))
        save(gone)
        server.delete(gone.id)
        io { AppPreferencesHelper.deleteUnavailability(unavailabilities().single()) }
        server.create(remoteUnavailability("U-WEB", day(4)))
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

    private fun booking(publicId: String, code: String, date: String, start: String): JsonObject = JsonParser.parseString(
        """{"order": {"client": "Imobiliária", "code": "$code", "identifier": "Rua A, 1", "neighborhood": "Centro",
            "credits": 1250, "area": "80,5", "public_id": "$publicId", "type": "entrada"},
           "schedule": {"observation": "", "when": {"date": "$date", "start_time": "$start", "end_time": "18:00"},
            "flextime": false}}"""
    ).asJsonObject

    private fun remoteUnavailability(id: String, date: String): JsonObject = JsonParser.parseString(
        """{"id": "$id", "start": "$date 08:00:00", "end": "$date 09:00:00", "observations": "web"}"""
    ).asJsonObject

    private fun Unavailability.toJson(): JsonObject = JsonParser.parseString(com.google.gson.Gson().toJson(toApiModel())).asJsonObject
}

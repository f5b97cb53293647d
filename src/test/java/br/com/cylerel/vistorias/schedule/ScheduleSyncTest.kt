/*
 * Checks the schedule's sync with the scheduler server below the UI in three areas: workers
 * enqueued through AppPreferencesHelper flags, the fetch that mirrors booked inspections, and
 * unavailabilities saved, edited and deleted locally, then pushed by SyncUnavailabilityWorker.
 * setUp configures the helper with the office's token and a counter for widget refreshes, then
 * empties the schedule database. Enqueued workers wait on constraints and delays until runEnqueued
 * releases them through the WorkManager test driver, so each test decides when sync happens. Local
 * state is read back with helpers that run inside office.io, starting from office.at(0, 0).
 */
package br.com.cylerel.vistorias.schedule

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import br.com.cylerel.vistorias.TestSetup
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.event.Unavailability
import app.schedule.api.UnavailabilityAPI
import br.com.cylerel.vistorias.schedule.model.database.ScheduleDatabase
import br.com.cylerel.vistorias.schedule.worker.SyncUnavailabilityWorker
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import schedule.AppPreferencesHelper
import stubs.server.ServerReplacement

/** The schedule kept in step with the scheduler server: the workers the app enqueues, and the repository's rules. */
@RunWith(RobolectricTestRunner::class)
class ScheduleSyncTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val office = SchedulerOffice("inspector-" + UUID.randomUUID())
    /**
     * Counts refresh callbacks; tests compare it before and after a fetch to tell whether the
     * helper saw a change.
     */
    private var widgetRefreshes = 0

    @Before
    fun setUp() {
        TestSetup.workManager(context)
        ServerReplacement.start()
        // The token lambda reads office.token on every call, so clearing the field affects the
        // next fetch.
        AppPreferencesHelper.configure(context, SchedulerOffice.SCHEDULER, { office.token }, { widgetRefreshes++ })
        office.io { ScheduleDatabase.getDatabase(context).clearAllTables() }
    }

    @Test
    fun W3_pushAboutAnInspection_fetchWorkerStoresTheBookedInspections() {
        office.book("ORDER-1", "OS-1", office.day(1), "10:00")
        // Raising the pending-sync flag enqueues ScheduleFetchWorker, which runEnqueued then
        // releases.
        AppPreferencesHelper.setPendingSync(context, true)
        assertEquals(WorkInfo.State.SUCCEEDED, runEnqueued("ScheduleFetchWorker").state)
        val event = events().single()
        assertEquals("ORDER-1", event.uuid)
        assertEquals("OS-1", event.order!!.code)
        // The stored date is formatted back in the default zone, so the day and time must match
        // exactly what was booked.
        assertEquals(office.day(1) + " 10:00", SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(event.date))
        assertTrue(widgetRefreshes > 0)
    }

    @Test
    fun W3_scheduleScreenAsksForSync_syncWorkerBringsEventsAndUnavailabilities() {
        office.book("ORDER-1", "OS-1", office.day(2), "08:30")
        // Created only on the server, so it can reach the phone only through the sync worker.
        createOnWeb("U-WEB", office.day(3))
        AppPreferencesHelper.setSyncRequired(context, true)
        assertEquals(WorkInfo.State.SUCCEEDED, runEnqueued("ScheduleSyncWorker").state)
        assertEquals(listOf("ORDER-1"), events().map { it.uuid })
        assertEquals(listOf("U-WEB"), unavailabilities().map { it.id })
    }

    @Test
    fun unavailabilityCreatedEditedAndDeleted_syncWorkerMirrorsThemOnTheServer() {
        val unavailability = Unavailability(start = office.at(1, 9), end = office.at(1, 12), note = "Médico")
        save(unavailability)
        assertEquals("Médico", office.onServer(unavailability.id)!!.observations)
        assertTrue(unavailabilities().single().let { it.synced && it.isRemoteRegistered })

        // copy keeps the id, so the second save updates the same record on the server.
        save(unavailability.copy(note = "Dentista"))
        assertEquals("Dentista", office.onServer(unavailability.id)!!.observations)

        // Deleting a synced record removes it from the visible list at once but keeps a deletion
        // record, which the next sync sends and then clears.
        office.io { AppPreferencesHelper.deleteUnavailability(unavailabilities().single()) }
        assertTrue(unavailabilities().isEmpty())
        runSyncUnavailabilities()
        assertNull(office.onServer(unavailability.id))
        assertTrue(deleted().isEmpty())
    }

    @Test
    fun fetchFollowsTheServer_movedUpdatedCancelledDeletedUnchangedQuiet() {
        office.book("ORDER-1", "OS-1", office.day(1), "10:00")
        office.book("ORDER-2", "OS-2", office.day(2), "10:00")
        office.io { AppPreferencesHelper.fetchSchedule() }
        // Taken after the first fetch; a second fetch over unchanged server data must not refresh
        // the widgets.
        val refreshes = widgetRefreshes
        office.io { AppPreferencesHelper.fetchSchedule() }
        assertEquals("nothing changed, no refresh", refreshes, widgetRefreshes)

        // Booking ORDER-1 again moves it to 15:00 and cancelling drops ORDER-2, so after the fetch
        // only ORDER-1 is left, with the new time.
        office.book("ORDER-1", "OS-1", office.day(1), "15:00")
        office.cancel("ORDER-2")
        office.io { AppPreferencesHelper.fetchSchedule() }
        val event = events().single()
        assertEquals("ORDER-1", event.uuid)
        assertEquals("15:00", event.startTime)
        assertTrue(widgetRefreshes > refreshes)
    }

    @Test
    fun fetchWithoutToken_workerFailsAndStoresNothing() {
        office.book("ORDER-1", "OS-1", office.day(1), "10:00")
        val inspector = office.token
        // Without a token the fetch worker must fail and store nothing; the token is put back at
        // the end.
        office.token = null
        AppPreferencesHelper.setPendingSync(context, true)
        assertEquals(WorkInfo.State.FAILED, runEnqueued("ScheduleFetchWorker").state)
        assertTrue(events().isEmpty())
        office.token = inspector
    }

    @Test
    fun unsentUnavailabilityDeleted_goesLocallyWithoutTheServer() {
        val unavailability = Unavailability(start = office.at(1, 9), end = office.at(1, 10))
        // Never synced, so deleting it leaves no deletion record, since the server never had it.
        office.io { AppPreferencesHelper.saveUnavailability(unavailability) }
        office.io { AppPreferencesHelper.deleteUnavailability(unavailability) }
        assertTrue(deleted().isEmpty())
        assertTrue(unavailabilities().isEmpty())
    }

    @Test
    fun idAlreadyOnServer_conflictMarksItRegisteredAndSendsItAsAnUpdate() {
        val unavailability = Unavailability(start = office.at(2, 9), end = office.at(2, 10), note = "phone")
        // The same id already exists on the server with another note. The sync must treat the
        // conflict as already registered and send the phone's version as an update, so the server
        // ends with "phone".
        office.createOnWeb(unavailability.copy(note = "web").toApiModel())
        save(unavailability)
        assertEquals("phone", office.onServer(unavailability.id)!!.observations)
        assertTrue(unavailabilities().single().let { it.synced && it.isRemoteRegistered })
    }

    @Test
    fun serverLostADeletedOne_localCopyGoesAndServerOnlyOnesArrive() {
        val gone = Unavailability(start = office.at(1, 9), end = office.at(1, 10))
        save(gone)
        // Deleted on the server after the sync, so the local deletion refers to a record the
        // server no longer has; the sync must still succeed, clear the record and bring in U-WEB.
        office.deleteOnWeb(gone.id)
        office.io { AppPreferencesHelper.deleteUnavailability(unavailabilities().single()) }
        createOnWeb("U-WEB", office.day(4))
        runSyncUnavailabilities()
        assertTrue(deleted().isEmpty())
        assertEquals(listOf("U-WEB"), unavailabilities().map { it.id })
    }

    /** What ExtrasScheduleViewModel.saveUnavailability does, then the enqueued sync run. */
    private fun save(unavailability: Unavailability) {
        // Marking it unsynced is what makes the worker send it.
        unavailability.synced = false
        office.io { AppPreferencesHelper.saveUnavailability(unavailability) }
        runSyncUnavailabilities()
    }

    private fun runSyncUnavailabilities() {
        office.io { SyncUnavailabilityWorker.enqueue(context) }
        assertEquals(WorkInfo.State.SUCCEEDED, runEnqueued("SyncUnavailabilityWorker").state)
    }

    /** Runs the unique work the app enqueued, as WorkManager does once its delay and network are there. */
    private fun runEnqueued(name: String): WorkInfo {
        val workManager = WorkManager.getInstance(context)
        // Takes the first unfinished entry, since earlier runs under the same unique name stay in
        // the history as finished.
        val enqueued = waitFor { workManager.getWorkInfosForUniqueWork(name).get().firstOrNull { !it.state.isFinished } }
        WorkManagerTestInitHelper.getTestDriver(context)!!.run {
            setAllConstraintsMet(enqueued.id)
            setInitialDelayMet(enqueued.id)
        }
        // Waits until this request id finishes and returns its info with the final state.
        return waitFor { workManager.getWorkInfoById(enqueued.id).get()?.takeIf { it.state.isFinished } }
    }

    /**
     * Unlike the screen test's version, it does not idle the main looper; it polls up to 500
     * times, 20 ms apart.
     */
    private fun <T : Any> waitFor(probe: () -> T?): T {
        repeat(500) {
            probe()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /**
     * A server-side unavailability on the given date from 08:00:00 to 09:00:00 with note "web".
     */
    private fun createOnWeb(id: String, date: String) = office.createOnWeb(UnavailabilityAPI(id, "$date 08:00:00", "$date 09:00:00", "web"))

    private fun events() = office.io { AppPreferencesHelper.getEvents(office.at(0, 0).time) }

    /**
     * Leaves out records marked deleted, so pending deletions do not count as visible
     * unavailabilities.
     */
    private fun unavailabilities() = office.io { AppPreferencesHelper.getUnavailabilities(office.at(0, 0).time).filter { !it.isDeleted } }

    /**
     * Local deletions the server has not yet confirmed.
     */
    private fun deleted() = office.io { ScheduleDatabase.getDatabase(context).getSyncDao().getDeleted() }
}

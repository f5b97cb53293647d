/*
 * Tests the process start and the logout under Robolectric with MyApplication. Each test first
 * swaps in WorkManager's test driver, then reads the unique work queues and NKAuthorization's
 * state. The logout test seeds a device id, OAuth tokens, a user file, a database file and a prefs
 * file. It then runs logout with a context whose startActivity throws, and checks both the wipe
 * and the restart intent it caught.
 */
package br.com.cylerel.vistorias

import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import account.AccessTokenResponse
import br.com.cylerel.vistorias.authorization.OAuthSessionManager
import br.com.cylerel.vistorias.authorization.SigninActivity
import br.com.cylerel.vistorias.authorization.worker.LogoutNotifyWorker
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.push.ExpirationReminderScheduler
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A1 process start, A12 logout and wipe (A2 in RemoteConfigWorkTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class)
class ProcessStartJobsTest {
    private val app: MyApplication = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        TestSetup.workManager(app)
    }

    /**
     * Blocks on the future; gives an empty list when nothing was ever enqueued under that name.
     */
    private fun uniqueWork(name: String) = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get()

    @Test
    fun A1_processStart_setsUpTheLicenceListenerAndQueuesTheStartWork() {
        // Robolectric started the process before setUp gave WorkManager its test driver: start it again.
        app.onCreate()
        // The listener field is private, so it is read by reflection to check what onCreate
        // registered as the licence listener.
        val listener = NKAuthorization::class.java.getDeclaredField("listener").apply { isAccessible = true }
        assertTrue(listener.get(NKAuthorization.getInstance(app)) is ExpirationReminderScheduler)
        assertEquals(1, uniqueWork("RemoteConfigWork").size)
        // Up to 200 steps of 20 ms of simulated time (about 4 s), returning as soon as
        // CleanUpWorker appears; falling out of the loop means it never was.
        repeat(200) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); if (uniqueWork("CleanUpWorker").isNotEmpty()) return }
        throw AssertionError("CleanUpWorker not scheduled")
    }

    @Test
    fun A12_logout_wipesFilesDatabasesPrefsAndTheLicence_notifiesTheServer_andRestartsAtSignIn() {
        val auth = NKAuthorization.getInstance(app)
        auth.registerNewDeviceUuid("Aparelho")
        val session = OAuthSessionManager.getInstance(app)
        session.saveTokens(AccessTokenResponse("Bearer", 3600, "access-1", "refresh-1"))
        val userFile = File(FileHelper(app).rootDir, "vistoria.txt").apply { writeText("dados") }
        val database = app.getDatabasePath("vea.db").apply { parentFile!!.mkdirs(); writeText("db") }
        // commit rather than apply writes the XML at once, so the file exists when checked just
        // below.
        app.getSharedPreferences("inspections", 0).edit().putString("k", "v").commit()
        val prefs = File(app.applicationInfo.dataDir, "shared_prefs/inspections.xml")
        assertTrue(prefs.exists())

        // The restart ends the process (Runtime.exit): the test stops the logout at the restart, just before it.
        class Restarted(val intent: Intent) : RuntimeException()
        // startActivity throws Restarted carrying its intent, so logout stops there and
        // assertThrows hands that intent back.
        val context = object : ContextWrapper(app) { override fun startActivity(intent: Intent) = throw Restarted(intent) }
        val restart = assertThrows(Restarted::class.java) { runBlocking { session.logout(context) } }.intent

        assertEquals(SigninActivity::class.java.name, restart.component!!.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // One check for all three: any survivor fails it.
        assertFalse(userFile.exists() || database.exists() || prefs.exists())
        assertNull(auth.deviceUuid)
        // single() fails unless exactly one LogoutNotifyWorker was tagged; ENQUEUED means it is
        // stored but has not started.
        val notify = WorkManager.getInstance(app).getWorkInfosByTag(LogoutNotifyWorker::class.java.name).get().single()
        assertEquals(androidx.work.WorkInfo.State.ENQUEUED, notify.state)
    }
}

package br.com.cylerel.vistorias

import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import androidx.startup.AppInitializer
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.testing.TestListenableWorkerBuilder
import account.AccessTokenResponse
import androidx.hilt.work.HiltWorkerFactory
import br.com.cylerel.vistorias.authorization.OAuthSessionManager
import br.com.cylerel.vistorias.authorization.SigninActivity
import br.com.cylerel.vistorias.authorization.worker.LogoutNotifyWorker
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.initializer.WorkManagerInitializer
import br.com.cylerel.vistorias.push.ExpirationReminderScheduler
import br.com.cylerel.vistorias.remoteconfig.jobs.RemoteConfigWork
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

/** A1 process start, A2 the DI and WorkManager bootstrap, A12 logout and wipe. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class)
class ProcessStartJobsTest {
    private val app: MyApplication = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        TestSetup.workManager(app)
    }

    private fun uniqueWork(name: String) = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get()

    @Test
    fun A1_processStart_setsUpTheLicenceListenerAndQueuesTheStartWork() {
        // Robolectric started the process before setUp gave WorkManager its test driver: start it again.
        app.onCreate()
        val listener = NKAuthorization::class.java.getDeclaredField("listener").apply { isAccessible = true }
        assertTrue(listener.get(NKAuthorization.getInstance(app)) is ExpirationReminderScheduler)
        assertEquals(1, uniqueWork("RemoteConfigWork").size)
        repeat(200) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); if (uniqueWork("CleanUpWorker").isNotEmpty()) return }
        throw AssertionError("CleanUpWorker not scheduled")
    }

    @Test
    fun A2_startupInitializers_buildTheGraphAndGiveWorkManagerTheHiltWorkerFactory() {
        // No WorkManager yet, and androidx.startup has run nothing, as at process start; then what InitializationProvider
        // does for the manifest's entry: its dependencies first, then it. The application's background start-up work
        // may ask for WorkManager in between (which initializes it on demand): then it starts over.
        val workManager = (1..50).firstNotNullOf {
            WorkManagerImpl.setDelegate(null)
            WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
            AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
            runCatching { AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer::class.java) }.getOrNull()
        }
        val factory = (workManager as WorkManagerImpl).configuration.workerFactory
        assertTrue(factory is HiltWorkerFactory)
        assertTrue(TestListenableWorkerBuilder<RemoteConfigWork>(app).setWorkerFactory(factory).build() is RemoteConfigWork)
    }

    @Test
    fun A12_logout_wipesFilesDatabasesPrefsAndTheLicence_notifiesTheServer_andRestartsAtSignIn() {
        val auth = NKAuthorization.getInstance(app)
        auth.registerNewDeviceUuid("Aparelho")
        val session = OAuthSessionManager.getInstance(app)
        session.saveTokens(AccessTokenResponse("Bearer", 3600, "access-1", "refresh-1"))
        val userFile = File(FileHelper(app).rootDir, "vistoria.txt").apply { writeText("dados") }
        val database = app.getDatabasePath("vea.db").apply { parentFile!!.mkdirs(); writeText("db") }
        app.getSharedPreferences("inspections", 0).edit().putString("k", "v").commit()
        val prefs = File(app.applicationInfo.dataDir, "shared_prefs/inspections.xml")
        assertTrue(prefs.exists())

        // The restart ends the process (Runtime.exit): the test stops the logout at the restart, just before it.
        class Restarted(val intent: Intent) : RuntimeException()
        val context = object : ContextWrapper(app) { override fun startActivity(intent: Intent) = throw Restarted(intent) }
        val restart = assertThrows(Restarted::class.java) { runBlocking { session.logout(context) } }.intent

        assertEquals(SigninActivity::class.java.name, restart.component!!.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertFalse(userFile.exists() || database.exists() || prefs.exists())
        assertNull(auth.deviceUuid)
        val notify = WorkManager.getInstance(app).getWorkInfosByTag(LogoutNotifyWorker::class.java.name).get().single()
        assertEquals(androidx.work.WorkInfo.State.ENQUEUED, notify.state)
    }
}

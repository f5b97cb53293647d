/*
 * Exercises push handling and the in-app update on a device that has registered a uuid but holds
 * no licence. The four paths are a notification message through PushService, a new token through
 * PushHelper, data messages broadcast to FirebaseDataReceiver, and AppUpdateHelper fed a hand-made
 * install state. setUp starts the local server, prepares WorkManager and registers the device
 * before every test, so each test begins from a registered, unauthorized device. Asynchronous
 * effects are awaited by idling the main looper inside a polling loop.
 */
package br.com.cylerel.vistorias.push

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import br.com.cylerel.vistorias.FirebaseDataReceiver
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.TestSetup
import br.com.cylerel.vistorias.util.AppUpdateHelper
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import com.bralezo.nkdroid.nksecurity.NKAuthorization.NKAuthorizationStatus
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.model.InstallStatus
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ServerReplacement

/**
 * Push (P1–P3) and the in-app update (P5). The licence gate stays in force: the licence server's stand-in refuses,
 * so these run on a registered device that is not authorized.
 */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // The onboarding's device registration.
        ServerReplacement.start()
        // Prepares WorkManager for this context before any code under test asks for it, so the
        // work that P3 expects can be enqueued and queried.
        TestSetup.workManager(context)
        // Registers only a device name; the assertions below depend on the device staying
        // unauthorized after this.
        NKAuthorization.getInstance(context).registerNewDeviceUuid("Aparelho")
    }

    @Test
    fun P1_notificationMessage_onAnUnauthorizedDevice_showsNothing() {
        // Built through Robolectric so the service has a context and a lifecycle, then called
        // directly as the messaging library would call it.
        val service = Robolectric.buildService(PushService::class.java).create().get()
        // The bundle has the shape RemoteMessage parses: a title and body under gcm.notification
        // keys, plus a custom payload string.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.notification.title", "Nova vistoria")
            putString("gcm.notification.body", "Rua A, 1")
            putString("payload", """{"remote_id": "A1"}""")
        }))
        // Every notification posted through the shadow NotificationManager; an empty list means
        // the message was dropped before display.
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        assertTrue(notifications.isEmpty())
    }

    @Test
    fun P2_newToken_isSentToTheLicenceServer_whichRefuses_soItIsNotKept() {
        val helper = PushHelper.getInstance(context)
        Robolectric.buildService(PushService::class.java).create().get().onNewToken("token-1")
        // The sending field is private, so it is read by reflection; it turning false marks the
        // end of the background send to the licence server.
        val sending = PushHelper::class.java.getDeclaredField("sending").apply { isAccessible = true }
        // waitFor only returns non-null values, so takeIf turns false into null and polling
        // continues.
        waitFor { (sending.get(helper) == false).takeIf { it } }
        // Because the server refused the token, it is neither held by the helper nor written to
        // LAST_TOKEN in the InstanceIdService preferences.
        assertNull(helper.token)
        assertNull(context.getSharedPreferences("InstanceIdService", Context.MODE_PRIVATE).getString("LAST_TOKEN", null))
    }

    @Test
    fun P3_inspectionPush_countsItPendingAndFetchesTheScheduleAndTheOnlineList() {
        // inspectionPending is a static flag on the receiver, reset here so a value left by an
        // earlier test cannot satisfy the assertion.
        FirebaseDataReceiver.inspectionPending = false
        deliver(Intent().putExtra("notification_type", "inspection").putExtra("gcm.notification.badge", "3"))
        assertTrue(FirebaseDataReceiver.inspectionPending)
        val workManager = WorkManager.getInstance(context)
        // Waits until the schedule fetch is enqueued under its unique name; by then the
        // online-list fetch must be enqueued too.
        waitFor { workManager.getWorkInfosForUniqueWork("ScheduleFetchWorker").get().firstOrNull() }
        assertTrue(workManager.getWorkInfosForUniqueWork("online_inspection_fetch_worker").get().isNotEmpty())
    }

    @Test
    fun P3_planPush_withACodeNotMadeForThisDevice_leavesItUnauthorized() {
        // Sends two plan messages, one with a code not made for this device and one whose payload
        // is not JSON; neither may authorize the device.
        deliver(Intent().putExtra("notification_type", "plan").putExtra("plan", """{"auth_code": "0101991123456"}"""))
        deliver(Intent().putExtra("notification_type", "plan").putExtra("plan", "not json"))
        assertEquals(NKAuthorizationStatus.NOT_AUTHORIZED, NKAuthorization.getInstance(context).checkAuthorization())
    }

    @Test
    fun P5_inAppUpdate_noUpdateFromTheStore_thenADownloadedOneOffersTheRestart() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        // Set before setup so the activity is created with a MaterialComponents theme for any
        // views the update flow inflates.
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        val activity = controller.setup().get()
        // Under Robolectric the store reports no update, so nothing is shown, but the helper still
        // creates the manager that getAppUpdateManager exposes.
        AppUpdateHelper.checkForUpdate(activity)
        idle()
        assertNotNull(AppUpdateHelper.getAppUpdateManager)
        val message = context.getString(R.string.update_installed_successfully)
        assertFalse(activity.window.decorView.hasText(message))
        // Hands over a DOWNLOADED state directly, as the install listener would, after which the
        // helper shows the restart message.
        AppUpdateHelper.onInstallStateUpdate(downloaded(), activity)
        idle()
        assertTrue(activity.window.decorView.hasText(message))
    }

    /** As the messaging library hands a data message to the receiver the manifest registers. */
    private fun deliver(extras: Intent) {
        // Grants the permission a c2dm RECEIVE broadcast is sent with, so a receiver that requires
        // it accepts the broadcast.
        shadowOf(context as android.app.Application).grantPermissions("com.google.android.c2dm.permission.SEND")
        // The explicit class plus the RECEIVE action reaches only FirebaseDataReceiver; the idle
        // call then runs onReceive on the main looper.
        context.sendBroadcast(extras.setAction("com.google.android.c2dm.intent.RECEIVE").setClass(context, FirebaseDataReceiver::class.java))
        idle()
    }

    /**
     * A finished download: status DOWNLOADED, error code 0, 1 of 1 bytes, for this app's package.
     */
    private fun downloaded() = object : InstallState() {
        override fun installErrorCode() = 0
        override fun installStatus() = InstallStatus.DOWNLOADED
        override fun bytesDownloaded() = 1L
        override fun totalBytesToDownload() = 1L
        override fun packageName(): String = context.packageName
    }

    /**
     * Walks the view tree depth first and returns true as soon as any TextView's whole text equals
     * the given string.
     */
    private fun View.hasText(text: String): Boolean = when (this) {
        is TextView -> this.text.toString() == text
        is ViewGroup -> (0 until childCount).any { getChildAt(it).hasText(text) }
        else -> false
    }

    /**
     * Polls up to 500 times, 20 ms apart. It idles the main looper before each probe so posted
     * work runs, returns the first non-null result and otherwise fails with AssertionError.
     */
    private fun <T : Any> waitFor(probe: () -> T?): T {
        repeat(500) {
            idle()
            probe()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /**
     * Runs every task queued on the main looper so far; with a paused looper, posted work does not
     * run without this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}

/*
 * Drives the app's sign-in and licence-gate screens under Robolectric, checking the intents each
 * screen starts, the text it shows, the session tokens kept and the NKAuthorization status. setUp
 * must run before every test: it re-arms AuthServer's 404 flag, starts ServerReplacement, prepares
 * WorkManager for tests and fetches the NKAuthorization singleton, so each test begins from the
 * same server and work setup. waitFor and idle pump the paused main looper so posted work and
 * coroutine results reach the views. redirect replays the browser's return into SigninActivity.
 * The token tests go through OAuthSessionManager, and one of them uses the WorkManager test
 * driver.
 */
package br.com.cylerel.vistorias.authorization

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import br.com.cylerel.vistorias.TestSetup
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import account.AccessTokenResponse
import api.Authorization
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.authorization.worker.AccessTokenRefreshWorker
import br.com.cylerel.vistorias.push.ExpirationReminderScheduler
import br.com.cylerel.vistorias.push.ExpirationReminderSender
import br.com.cylerel.vistorias.ui.InspectionHubActivity
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import com.bralezo.nkdroid.nksecurity.NKAuthorization.NKAuthorizationStatus
import core.Callback
import java.util.Date
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.ServerReplacement
import com.bralezo.nkdroid.authserver.AuthServer
import androidx.viewpager.widget.ViewPager
import java.time.Duration

/** Sign-in and the licence gate (A3's gate, A4, A6–A11, A13) as the app reaches them, against the OAuth and licence stand-ins. */
@RunWith(RobolectricTestRunner::class)
class StartupJobsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Assigned in setUp from the application context; every test reads device uuid, name, user id
     * and status from this one object.
     */
    private lateinit var auth: NKAuthorization

    @Before
    fun setUp() {
        // The flag lives on an object and so is process-wide; resetting it here keeps one test's
        // setting from reaching the next.
        AuthServer.suppress404 = false
        ServerReplacement.start()
        // Must precede any WorkManager.getInstance call, such as the refresh-worker scheduling and
        // the test driver lookup in the A11 test.
        TestSetup.workManager(app)
        auth = NKAuthorization.getInstance(app)
    }

    /**
     * Tries up to 300 rounds: each advances the main looper 20 ms, checks the condition and then
     * sleeps 20 ms of real time, so a condition gets about 6 s of looper time and 6 s of real time
     * before the AssertionError.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(300) { idle(); if (condition()) return; Thread.sleep(20) }
        throw AssertionError("not reached in time")
    }

    /**
     * idleFor moves the paused looper's clock forward by 20 ms and runs every task due by then,
     * delayed posts included; a plain idle() would leave delayed tasks waiting.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /**
     * Looked up on every call instead of being cached, so each assertion reads the session as it
     * stands at that moment.
     */
    private fun session() = OAuthSessionManager.getInstance(app)

    /** The browser's return to the app, as the manifest's oauth2 filter delivers it. */
    private fun redirect(state: String): SigninActivity {
        // Only the state varies: A4 passes back the state taken from the login page, and the other
        // redirect test passes one the app never issued.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("oauth2://app.sample-app.example?code=CODE-1&state=$state"))
        // Checks the manifest routing first, so a broken intent filter fails here instead of the
        // test building SigninActivity directly and hiding it.
        assertEquals(SigninActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        return Robolectric.buildActivity(SigninActivity::class.java, intent).setup().get()
    }

    @Test
    fun A3_gate_anUnlicensedDeviceIsNotVerified_andGoesToSignInWithTheTaskCleared() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var verified = false
        // The callback counts as the pass through the gate; on a device with no licence it must
        // not run.
        AuthorizationHandler.verifyAuthorization(host) { verified = true }
        assertFalse(verified)
        SigninActivity.launchAuthFlow(host)
        val next = shadowOf(host).nextStartedActivity
        assertEquals(SigninActivity::class.java.name, next.component!!.className)
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // getBooleanExtra defaults to true here, so this passes only if launchAuthFlow put the
        // extra in explicitly as false.
        assertFalse(next.getBooleanExtra("DIRECT_SHOW_BROWSER", true))
    }

    @Test
    fun A4_signIn_buttonOpensTheLoginPage_theRedirectSignsIn_andEndsAtTheLicenceRefusal() {
        val screen = Robolectric.buildActivity(SigninActivity::class.java).setup().get()
        screen.findViewById<TextView>(R.id.confirm_button).performClick()
        // The confirm button starts a view intent whose data is the login page; its host and
        // redirect_uri query parameter are checked next.
        val page = shadowOf(screen).nextStartedActivity.data!!
        assertEquals("auth.sample-app.example", page.host)
        assertEquals("oauth2://app.sample-app.example", page.getQueryParameter("redirect_uri"))

        // Returns the login page's own state, so the app accepts the redirect and goes on to the
        // token and licence calls.
        val back = redirect(page.getQueryParameter("state")!!)
        val title = back.findViewById<TextView>(R.id.progress_dialog_title_text)
        // The progress title stays empty until the flow ends, so non-empty text marks the end
        // whatever the outcome.
        waitFor { title.text.isNotEmpty() }
        assertEquals(app.getString(R.string.general_error), title.text.toString())
        // Signed in with the account, but the licence server refused: no session is kept, the gate stays shut.
        assertNull(session().getAccessToken())
        // The device name was recorded during sign-in, even though the licence refusal discarded
        // the session.
        assertEquals("Aparelho do inspetor", auth.deviceName)
        assertEquals(NKAuthorizationStatus.NOT_AUTHORIZED, auth.checkAuthorization())
        assertNull(shadowOf(back).nextStartedActivity)
    }

    @Test
    fun A4_redirectWithAnotherState_isIgnored() {
        // After the reset, the session does not expect "forged", so the redirect must be dropped
        // before any network call.
        session().resetUniqueState()
        val back = redirect("forged")
        idle()
        // Untouched screen: button still enabled, no progress title, and no device uuid
        // registered.
        assertTrue(back.findViewById<TextView>(R.id.confirm_button).isEnabled)
        assertEquals("", back.findViewById<TextView>(R.id.progress_dialog_title_text).text.toString())
        assertNull(auth.deviceUuid)
    }

    @Test
    fun A6_onboarding_nextThroughTheFourPages_thenTheHubOpens() {
        val screen = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
        val title = screen.findViewById<TextView>(R.id.onboarding_pager_title)
        // The subtitle view acts as the skip control, so its text and a laid-out height are
        // checked before it is used.
        val skip = screen.findViewById<TextView>(R.id.onboarding_pager_subtitle)
        assertEquals(app.getString(R.string.onboarding7_subtitle), skip.text.toString())
        assertTrue(skip.isShown && skip.height > 0)
        // Clicking the title advances one page; three clicks go from page 0 to page 3, the fourth
        // and last page.
        repeat(3) { title.performClick(); idle() }
        assertEquals(3, screen.findViewById<ViewPager>(R.id.pager).currentItem)
        skip.performClick()
        assertEquals(InspectionHubActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // Lets the posted write finish before the stored onboarding flag is read; the reader is a
        // suspend function, hence runBlocking.
        idle()
        assertTrue(runBlocking { AuthorizationHandler.hasAlreadyFinishOnBoarding(app) })
    }

    @Test
    fun A7_unlicensedDevice_authorizeDeviceOpensNothing_andThePollAsksAgainNextTime() {
        // A registered uuid with no licence, so authorizeDevice has a device to check and then
        // refuses it.
        auth.registerNewDeviceUuid("Aparelho")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AuthorizationHandler.authorizeDevice(host, null)
        assertFalse(AuthorizationHandler.isAuthorized)
        assertNull(shadowOf(host).nextStartedActivity)

        var polled = false
        // The poll must still report back through the callback when the device is refused.
        AuthorizationHandler.pollAuthorizationIfDue(app, Callback { polled = true })
        assertTrue(polled)
        // No last-poll date is stored after a refusal, so the next pollAuthorizationIfDue counts
        // as due again.
        assertFalse(auth.store.contains("kLastAuthorizationPollDate"))
    }

    @Test
    fun A8_automaticAuthorization_refusedByTheLicenceServer_opensTheUserIdScreenWithItsMessage() {
        auth.registerNewDeviceUuid("Aparelho")
        // A stored user id is what the automatic screen submits without asking the user.
        auth.store.putString("kUserIdKey", "INSPETOR00001")
        val screen = Robolectric.buildActivity(AutomaticAuthorizationActivity::class.java).setup().get()
        lateinit var next: Intent
        // also assigns the started intent to next, and the null check ends the wait once one
        // exists.
        waitFor { shadowOf(screen).nextStartedActivity?.also { next = it } != null }
        assertEquals(AuthorizationActivity::class.java.name, next.component!!.className)
        assertEquals(AuthorizationStrategy.Type.ONLINE, next.getSerializableExtra("EXTRA_STRATEGY"))
        assertEquals("Este aparelho não tem licença.", next.getStringExtra("EXTRA_ERROR"))
        // The refused user id is not kept after the refusal.
        assertNull(auth.userId)
    }

    @Test
    fun A9_manualAuthorization_userIdRefused_thenAWrongOfflineCodeIsInvalid() {
        auth.registerNewDeviceUuid("Aparelho")
        val online = Intent(app, AuthorizationActivity::class.java).putExtra("EXTRA_STRATEGY", AuthorizationStrategy.Type.ONLINE)
        // ONLINE strategy: the typed value goes to the licence server as a user id.
        val screen = Robolectric.buildActivity(AuthorizationActivity::class.java, online).setup().get()
        val error = screen.findViewById<TextView>(R.id.error)
        screen.findViewById<EditText>(R.id.code_input).setText("INSPETOR00001")
        screen.findViewById<TextView>(R.id.next_button).performClick()
        waitFor { error.text.isNotEmpty() }
        assertEquals("Este aparelho não tem licença.", error.text.toString())
        // The button is enabled again after the refusal, so the user can retry.
        assertTrue(screen.findViewById<TextView>(R.id.next_button).isEnabled)

        val offline = Intent(app, AuthorizationActivity::class.java).putExtra("EXTRA_STRATEGY", AuthorizationStrategy.Type.OFFLINE)
        // OFFLINE strategy: the code is judged on the device, so the error is already set when
        // performClick returns and no wait is needed.
        val codeScreen = Robolectric.buildActivity(AuthorizationActivity::class.java, offline).setup().get()
        codeScreen.findViewById<EditText>(R.id.code_input).setText("0101991123456")
        codeScreen.findViewById<TextView>(R.id.next_button).performClick()
        assertEquals(app.getString(R.string.codigo_de_autorizacao_invalido_ou), codeScreen.findViewById<TextView>(R.id.error).text.toString())
        assertEquals(NKAuthorizationStatus.NOT_AUTHORIZED, auth.checkAuthorization())
    }

    @Test
    fun A10_inconsistentLicence_statusScreenShowsADialogThatCannotBeDismissed() {
        auth.registerNewDeviceUuid("Aparelho")
        // Sets the last-launch date to the current time for a registered device, the state in
        // which the inconsistent-status screen is shown.
        auth.store.putDate("kLastLaunchDateKey", Date())
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        InconsistentStatusActivity.launch(host)
        val next = shadowOf(host).nextStartedActivity
        // The screen is built from the intent launch actually produced, so extras set by launch
        // reach it.
        Robolectric.buildActivity(InconsistentStatusActivity::class.java, next).setup()
        val dialog = ShadowAlertDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.inconsistent_status_title), shadowOf(dialog).title.toString())
        // Not cancelable, so neither back nor a touch outside closes the dialog.
        assertFalse(shadowOf(dialog).isCancelable)
    }

    @Test
    fun A11_accessTokenRefreshWorker_swapsAnExpiringTokenForANewOne() {
        // A real login through the API client gives a token pair the server will accept when it is
        // refreshed.
        val signedIn = runBlocking { Authorization().service.login("CODE-2") }.body()!!
        // The pair is saved with 0 in the second argument, which the test name treats as an
        // expiring token, so the first worker run must swap it.
        session().saveTokens(AccessTokenResponse(signedIn.tokenType, 0, signedIn.accessToken, signedIn.refreshToken))
        AccessTokenRefreshWorker.schedulePeriodicRefresh(app)
        // single() fails if scheduling created no unique work under that name or more than one.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("AccessTokenSyncWorker").get().single()
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        driver.setAllConstraintsMet(work.id)
        // Meeting the constraints and the period delay lets the periodic work run now instead of
        // after its interval.
        driver.setPeriodDelayMet(work.id)
        // Done once the stored access token differs from the one saved above.
        waitFor { session().getAccessToken() != signedIn.accessToken }
        assertNotNull(session().getAccessToken())
    }

    @Test
    fun A11_refreshRefusedWith401_dropsBothTokens() {
        // The server does not know this refresh token, so the refresh call is answered with 401.
        session().saveTokens(AccessTokenResponse("Bearer", 0, "old-access", "unknown-refresh"))
        session().refreshTokenIfNeeded(app)
        // Both tokens are dropped, not just the access token, so the session reads as signed out.
        assertNull(session().getAccessToken())
        assertTrue(session().isAccessTokenMissing())
    }

    @Test
    fun A13_expiryReminder_unlicensedDeviceGetsNoAlarmAndNoNotification() {
        auth.registerNewDeviceUuid("Aparelho")
        // Registered, then cleared, so neither the alarm scheduler nor the receiver finds a
        // licence to remind about.
        auth.clearAuthorization()
        ExpirationReminderScheduler.scheduleNextAlarm(app)
        ExpirationReminderSender().onReceive(app, Intent(app, ExpirationReminderSender::class.java))
        assertNull(shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm)
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
    }
}

/*
 * Runs the sign-in screen. It checks the stored OAuth token and the NKAuthorization status, opens
 * an OAuth authorization page in a Custom Tab, and in onResume reads the redirect's code and hands
 * it to SigninViewModel. LiveData from the view model drives the UI: loading toggles the progress
 * views, loggedIn starts import work and routes to onboarding or the inspection hub, and the
 * other-device and different-user flags open dialogs whose buttons call forceLogin,
 * deletePreviousUserData or reset. A fresh state value is stored before each login page launch,
 * and the redirect must carry the same value. Companion functions let other activities restart
 * this flow or prompt the user to authenticate again.
 */
package br.com.cylerel.vistorias.authorization

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.analytics.AnalyticsTracker
import app.binding.ProgressDialogBinding
import app.core.AppLogger
import br.com.cylerel.vistorias.AppSetupManager
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.ui.InspectionHubActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import kotlinx.coroutines.launch
import java.util.Calendar
import util.ConnectivityChecker

class SigninActivity : FragmentActivity() {

    val viewModel: SigninViewModel by viewModels()
    /**
     * Assigned in onCreate before any listener or observer is registered; every UI helper below
     * reads it, so none of them may run before onCreate.
     */
    private lateinit var binding: ProgressDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // uses Theme_Process.
        super.setTheme(R.style.Theme_Process)
        super.onCreate(savedInstanceState)

        binding = ProgressDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val authManager = OAuthSessionManager.getInstance(this)
        val nkAuthorization = NKAuthorization.getInstance(this)

        // Fast path: a stored token, a successful initialize(null) and an AUTHORIZED status run
        // the setup check and then open the inspection hub. onCreate still continues afterwards,
        // so the button, the observers and the extra below are set up in every case.
        if (!authManager.isAccessTokenMissing() && nkAuthorization.initialize(null) && nkAuthorization.checkAuthorization() == NKAuthorization.NKAuthorizationStatus.AUTHORIZED) {

            AppSetupManager.obtain(application).checkInitialSetup { openInspectionHub(this) }

        }

        binding.confirmButton.setOnClickListener { onSignInClick(this, it) }

        // The activity is the lifecycle owner, so each observer only receives values while the
        // activity is active, and on becoming active it gets the latest value again.
        viewModel.loading.observe(this) { updateLoadingState(this, it) }
        viewModel.loggedIn.observe(this) { handleAuthorized(this, it) }
        viewModel.loggedInDifferentDevice.observe(this) { onLoggedInOtherDevice(this, it) }
        viewModel.differentUser.observe(this) { onDifferentUserLogged(this, it) }
        viewModel.errorMessage.observe(this) { showAuthError(this, it) }

        // launchAuthFlow and restartWithBrowser set this extra to true only when an access token
        // exists, which opens the login page without waiting for a button tap.
        intent?.let {
            if (it.getBooleanExtra("DIRECT_SHOW_BROWSER", false))
                openLoginPage()
        }

    }

    override fun onResume() {
        super.onResume()
        // Only redirects that start with the registered redirect URI are handled. The data is
        // cleared first, so a later onResume on the same intent does not process the same code
        // twice.
        intent?.data?.let { uri ->
            if (uri.toString().startsWith("oauth2://app.sample-app.example")) {
                intent?.data = null
                val authManager = OAuthSessionManager.getInstance(this)
                Log.d("OAuth", "URL Loading: " + uri.host)
                // Parse incoming URI
                val state = uri.getQueryParameter("state")
                // Sanity checks
                if (state == authManager.uniqueState) {
                    // Reached only when the returned state equals the value saved by
                    // openLoginPage. A missing or different state drops the callback with no
                    // message.
                    val code = uri.getQueryParameter("code")
                    // If the code is absent, or doLogin returns null, the provider's "error"
                    // parameter is passed to showError when present; otherwise nothing is shown.
                    if (code == null || viewModel.doLogin(code) == null) {
                        uri.getQueryParameter("error")?.let {
                            viewModel.showError(uri.getQueryParameter("error")!!)
                        }
                    }
                }
            }
        }
    }

    private fun onSignInClick(activity: SigninActivity, view: View) {
        activity.openLoginPage()
    }

    /**
     * INVISIBLE rather than GONE keeps the message and progress bar in the layout, so the screen
     * does not shift when loading toggles. The button stays disabled while loading so a second
     * login page cannot be opened.
     */
    private fun updateLoadingState(activity: SigninActivity, loading: Boolean) {
        if (loading) {
            activity.binding.confirmButton.isEnabled = false
            activity.binding.messageText.visibility = View.VISIBLE
            activity.binding.progressBar.visibility = View.VISIBLE
        } else {
            activity.binding.confirmButton.isEnabled = true
            activity.binding.messageText.visibility = View.INVISIBLE
            activity.binding.progressBar.visibility = View.INVISIBLE
        }
    }

    /**
     * A false value is ignored. The work runs in lifecycleScope, so it is cancelled if the
     * activity is destroyed. Import work is enqueued first, then the user is sent to onboarding or
     * to the hub depending on the stored onboarding flag.
     */
    private fun handleAuthorized(activity: SigninActivity, authorized: Boolean) {
        if (authorized) {
            activity.lifecycleScope.launch {
                AppSetupManager.obtain(activity.application).enqueueImportWork()
                if (!AuthorizationHandler.hasAlreadyFinishOnBoarding(activity.application))
                    OnBoardingActivity.start(activity)
                else
                    openInspectionHub(activity)
            }
        }
    }

    /**
     * The dialog opens before the analytics event is logged; the dialog's buttons decide between
     * forceLogin and reset.
     */
    private fun onLoggedInOtherDevice(activity: SigninActivity, loggedIn: Boolean) {
        if (loggedIn) {
            activity.showReauthDialog()
            AnalyticsTracker.logEvent(
                "auth_logged_in_other_device"
            )
        }
    }

    /**
     * Besides the dialog, each occurrence is sent as a non-fatal report so it can be counted apart
     * from analytics.
     */
    private fun onDifferentUserLogged(activity: SigninActivity, loggedIn: Boolean) {
        if (loggedIn) {
            activity.showAccountDialog()
            AnalyticsTracker.logEvent(
                "auth_different_user_logged"
            )
            AppLogger.logNonFatal(Exception("Different user logged in"))
        }
    }

    /**
     * A null or blank value hides the title, so clearing errorMessage removes the message. Any
     * other text is shown in titleText and sent to analytics as "source" and as a non-fatal
     * report.
     */
    private fun showAuthError(activity: SigninActivity, errorText: String?) {
        if (!errorText.isNullOrBlank()) {
            activity.binding.titleText.visibility = View.VISIBLE
            activity.binding.titleText.text = errorText
            AnalyticsTracker.logEvent(
                "auth_error",
                Bundle().apply { putString("source", errorText) }
            )
            AppLogger.logNonFatal(Exception("AuthError: $errorText"))
        } else {
            activity.binding.titleText.visibility = View.GONE
        }
    }

    private fun openLoginPage() {

      // Hides any previous error before a new attempt starts.
      binding.titleText.visibility = View.GONE

      try {
          val authManager = OAuthSessionManager.getInstance(this)
          // The state must be reset before it is read into the URL, because onResume compares the
          // redirect's state with this new value.
          authManager.resetUniqueState()
          // Scopes are joined with single spaces, so ["a", "b"] becomes "a b", which the Uri
          // builder encodes in the query string.
          val uri = Uri.parse("https://auth.sample-app.example/login").buildUpon()
              .appendQueryParameter("client_id", "YOUR_CLIENT_ID")
              .appendQueryParameter("redirect_uri", "oauth2://app.sample-app.example")
              .appendQueryParameter("response_type", "code")
              .appendQueryParameter("state", authManager.uniqueState)
              .appendQueryParameter("scope", OAuthSessionManager.getDefaultScopes().joinToString(" "))
              .build()

          val customTabs = CustomTabsIntent.Builder().build()
          // NO_HISTORY keeps the tab out of the back stack once the user leaves it, and NEW_TASK
          // allows it to start as a separate task.
          customTabs.intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
          customTabs.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          customTabs.launchUrl(this, uri)
      } catch (ex: ActivityNotFoundException) {
          AppLogger.logNonFatal(ex)
          Snackbar.make(
              findViewById(android.R.id.content),
              getString(R.string.error_webpage_failed),
              Snackbar.LENGTH_LONG
          ).show()
      }
    }

    /**
     * Chooses a dialog from the stored profile. If a username is stored, a custom dialog names the
     * previous account; otherwise a plain dialog offers to reset the app.
     */
    private fun showAccountDialog() {
        val authManager = OAuthSessionManager.getInstance(this)
        val profile = authManager.getProfile()

        val stored = profile?.username
        // An absent name becomes an empty string, so the formatted message still fills both
        // placeholders.
        val displayName = profile?.name.orEmpty()

        if (stored != null) {
            val builder = AlertDialog.Builder(
                this,
                R.style.Theme_MaterialComponents_Dialog_Alert
            ).setCancelable(true)

            val inflater = layoutInflater
            val view = inflater.inflate(R.layout.different_user_dialog, null)

            val textView = view.findViewById<AppCompatTextView>(R.id.different_user_message)
            val html = resources.getString(R.string.different_user_question, displayName, stored)
            // API 24 and later need the flags overload of fromHtml; older versions only have the
            // single-argument form.
            textView.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
            } else {
                Html.fromHtml(html)
            }

            val confirmButton = view.findViewById<MaterialButton>(R.id.login_button)
            val cancelButton = view.findViewById<MaterialButton>(R.id.cancel_button)

            builder.setView(view)

            val accountDialog = builder.create()
            // window may be null before the dialog is shown, so the rounded background is applied
            // only when it exists.
            accountDialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.rounded_corner_400))

            // Both buttons dismiss the dialog first. Confirm deletes the previous user's data, and
            // cancel resets the view model.
            confirmButton?.setOnClickListener { onSameUserConfirm(accountDialog, this, it) }

            cancelButton?.setOnClickListener { onSameUserDismiss(accountDialog, this, it) }
            accountDialog.show()

        } else {
            AlertDialog.Builder(this, R.style.Theme_MaterialComponents_Dialog_Alert)
                .setTitle(R.string.unexpected_user_title)
                .setMessage(R.string.user_different_app)
                .setPositiveButton(R.string.reset_app) { dialog, which ->
                    onDifferentUserConfirm(this, dialog, which)
                }
                .setNegativeButton(R.string.cancel_label) { dialog, which ->
                    onDifferentUserCancel(this, dialog, which)
                }.create().show()
        }
    }

    /**
     * Cancelling leaves the stored user's data in place and returns the view model to its idle
     * state.
     */
    private fun onDifferentUserCancel(activity: SigninActivity, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        activity.viewModel.reset()
    }

    private fun onSameUserConfirm(dialog: AlertDialog, activity: SigninActivity, it: View) {
        dialog.dismiss()
        activity.viewModel.deletePreviousUserData()
    }

    private fun onSameUserDismiss(dialog: AlertDialog, activity: SigninActivity, it: View) {
        dialog.dismiss()
        activity.viewModel.reset()
    }

    /**
     * Choosing reset deletes the previous user's data through the view model, the same call as the
     * same-user confirm button.
     */
    private fun onDifferentUserConfirm(activity: SigninActivity, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        activity.viewModel.deletePreviousUserData()
    }

    /**
     * Asks whether to end the session found on another device: logout calls forceLogin, and cancel
     * calls reset.
     */
    private fun showReauthDialog() {
        AlertDialog.Builder(this, R.style.Theme_MaterialComponents_Dialog_Alert)
            .setTitle(R.string.user_already_logged)
            .setMessage(R.string.other_user_logged_question)
            .setPositiveButton(R.string.do_logout) { dialog, which ->
                onReauthConfirm(this, dialog, which)
            }
            .setNegativeButton(R.string.cancel_label) { dialog, which ->
                onReauthCancel(this, dialog, which)
            }.create().show()
    }

    private fun onReauthConfirm(activity: SigninActivity, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        activity.viewModel.forceLogin()
    }

    private fun onReauthCancel(activity: SigninActivity, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        activity.viewModel.reset()
    }

    private fun openInspectionHub(activity: SigninActivity) = InspectionHubActivity.launchIntent(activity)

    companion object {

        // Called from other activities when authentication is needed. It either restarts this
        // activity directly or, under limits, shows a dialog offering to sign in.
        fun launchAuthFlow(activity: Activity) {
            val authManager = OAuthSessionManager.getInstance(activity)

            // The direct restart happens when a token exists, or when NKAuthorization fails to
            // initialize or reports NOT_AUTHORIZED. Only the case with no token and an
            // authorization that is not NOT_AUTHORIZED reaches the dialog.
            if ((authManager.getAccessToken() != null) ||
                !(NKAuthorization.getInstance(activity).initialize(null) &&
                    NKAuthorization.getInstance(activity).checkAuthorization() != NKAuthorization.NKAuthorizationStatus.NOT_AUTHORIZED)) {
                val intent = Intent(activity, SigninActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // NEW_TASK together with CLEAR_TASK replaces the caller's whole task, so back
                // cannot return to the screen that needed authentication.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                // true only when a token is stored, so the login page opens at once; otherwise the
                // user taps the button.
                intent.putExtra("DIRECT_SHOW_BROWSER", authManager.getAccessToken() != null)
                activity.startActivity(intent)
                activity.overridePendingTransition(0, 0)
                return
            }

            // The dialog shows only when online and the last recorded time is more than 300000 ms
            // (five minutes) old. For example, lastAuthNeeded = 1,000,000 and now = 1,200,000
            // gives 1,000,000 < 900,000, which is false, so no dialog is shown.
            val showDialog = ConnectivityChecker.isConnected(activity) && authManager.lastAuthNeeded < Calendar.getInstance().timeInMillis - 300000L

            if (showDialog) {
                AnalyticsTracker.logEvent(
                    "auth_needed_dialog_show"
                )

                val dialog = AlertDialog.Builder(
                    activity,
                    R.style.Theme_MaterialComponents_Dialog_Alert
                ).setTitle(R.string.auth_needed_title)
                    .setMessage(R.string.auth_needed_message)
                    .setPositiveButton(R.string.auth_needed_redirect) { dialog, which ->
                        restartSigninActivity(activity, dialog, which)
                    }
                    .setNegativeButton(R.string.auth_needed_later) { dialog, which ->
                        onRemindLaterClicked(dialog, which)
                    }
                    .create()
                dialog.show()
                // The timestamp is stored only when no profile is saved, so with a profile present
                // the five-minute gap does not advance and the dialog can appear on every call.
                if (authManager.getProfile() == null) authManager.saveLastAuthNeeded(Calendar.getInstance().timeInMillis)
            }
        }

        // No flags or extra are set, so this activity is stacked on the caller and waits for a
        // button tap.
        private fun restartSigninActivity(activity: Activity, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            activity.startActivity(Intent(activity, SigninActivity::class.java))
            activity.overridePendingTransition(0, 0)
        }

        private fun onRemindLaterClicked(dialog: DialogInterface, which: Int) {
            AnalyticsTracker.logEvent(
                "auth_needed_remind_later"
            )
            dialog.dismiss()
        }

        // Shown only when online and NKAuthorization initializes and is not NOT_AUTHORIZED. It
        // cannot be cancelled, so its single button is the only way out.
        fun showRefreshDialog(activity: Activity) {
            if (ConnectivityChecker.isConnected(activity) && NKAuthorization.getInstance(activity).initialize(null) &&
                NKAuthorization.getInstance(activity).checkAuthorization() != NKAuthorization.NKAuthorizationStatus.NOT_AUTHORIZED) {
                AnalyticsTracker.logEvent(
                    "auth_refresh_dialog_show"
                )
                AlertDialog.Builder(
                    activity,
                    R.style.Theme_MaterialComponents_Dialog_Alert
                ).setTitle(R.string.auth_needed_title)
                    .setMessage(R.string.auth_needed_for_login_message)
                    .setPositiveButton(R.string.auth_needed_redirect) { dialog, which ->
                        restartWithBrowser(activity, dialog, which)
                    }
                    .setCancelable(false)
                    .create()
                    .show()
            }
        }

        // Launches like the direct path of launchAuthFlow but without FLAG_ACTIVITY_NO_ANIMATION;
        // overridePendingTransition(0, 0) still turns off the transition animation.
        private fun restartWithBrowser(activity: Activity, dialog: DialogInterface, which: Int) {
            dialog.dismiss()

            val authManager = OAuthSessionManager.getInstance(activity)
            val intent = Intent(activity, SigninActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("DIRECT_SHOW_BROWSER", authManager.getAccessToken() != null)
            activity.startActivity(intent)
            activity.overridePendingTransition(0, 0)
        }

    }

}

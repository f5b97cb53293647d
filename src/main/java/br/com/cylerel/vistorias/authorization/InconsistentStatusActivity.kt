/*
 * Blocking screen shown when the authorization status is inconsistent; it tells the user their
 * account is in use on another device and shows the last launch date. Its dialog is built once,
 * dismissed on pause and shown again on resume. Each resume rechecks authorization in the
 * background and moves to the inspection hub once the device is authorized again. Back sends the
 * user to the home screen instead of closing the screen.
 */
package br.com.cylerel.vistorias.authorization

import app.analytics.AnalyticsTracker
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.ui.InspectionHubActivity
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import app.core.AppLogger
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InconsistentStatusActivity : AppCompatActivity() {
    private var statusDialog: AlertDialog? = null

    /**
     * Does not call super, so back never finishes this screen; it launches the home screen
     * instead.
     */
    override fun onBackPressed() {
        val i = Intent()
        i.action = Intent.ACTION_MAIN
        i.addCategory(Intent.CATEGORY_HOME)
        startActivity(i)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme_Light_DarkActionBar)
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        statusDialog?.dismiss()
        super.onPause()
    }

    override fun onResume() {
        AnalyticsTracker.trackScreenView(this, "InconsistentStatus", null, null)
        if (statusDialog == null) {
            // Day/month/year, 24-hour time and zone abbreviation; the US locale fixes the digits
            // and zone names regardless of the device language.
            val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss zzz", Locale.US)
            val date = sdf.format(AuthorizationHandler.getAuthorization(this)
                    .getLastLaunchDate())

            // Not cancelable, so neither the back key nor a touch outside the dialog can close it.
            statusDialog = AlertDialog.Builder(this)
                    .setMessage(String.format(getString(R.string.user_logged_in_other_device), date))
                    .setTitle(R.string.inconsistent_status_title)
                    .setCancelable(false)
                    .create()
        }

        if (!statusDialog!!.isShowing) {
            statusDialog!!.show()
        }
        super.onResume()

        // check the authorization status again
        lifecycleScope.launch(Dispatchers.IO) {
            val authorization =
                NKAuthorization.getInstance(applicationContext)
            if (authorization.checkAuthorization() == NKAuthorization.NKAuthorizationStatus.AUTHORIZED) {
                InspectionHubActivity.launchIntent(this@InconsistentStatusActivity)
            }
        }
    }

    companion object {
        @JvmStatic
        fun launch(activity: Activity) {
            AppLogger.logWarning("NK", "AuthorizationHandler inconsistent status")
            val intent = Intent(activity, InconsistentStatusActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            activity.startActivity(intent)
        }
    }
}

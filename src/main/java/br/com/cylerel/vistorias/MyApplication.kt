/*
 * Application class that initializes the app's services at process start and checks sign-in each
 * time the app comes to the foreground. onCreate blocks the main thread on two parallel IO
 * batches, opening the databases between them, then starts storage and cleanup setup in a
 * coroutine that does not block startup. On foreground, a missing access token, missing user id or
 * NOT_AUTHORIZED status opens sign-in; otherwise authorize runs verification, which leads to
 * handleAuthorized and then refreshAfterAuthorization. The class also supplies the WorkManager
 * configuration and the Coil image loader.
 */
package br.com.cylerel.vistorias

import app.analytics.AnalyticsTracker
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import androidx.multidex.MultiDex
import androidx.work.Configuration
import br.com.cylerel.vistorias.authorization.AuthorizationBaseActivity
import br.com.cylerel.vistorias.authorization.AuthorizationHandler
import br.com.cylerel.vistorias.authorization.OAuthSessionManager
import br.com.cylerel.vistorias.authorization.SigninActivity
import br.com.cylerel.vistorias.cloud.AWSFileTransfer
import br.com.cylerel.vistorias.cloud.autobackup.AutoBackupWorker
import br.com.cylerel.vistorias.database.InspectionsDatabase
import br.com.cylerel.vistorias.model.RealEstate
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.push.ExpirationReminderScheduler
import br.com.cylerel.vistorias.push.PushHelper
import br.com.cylerel.vistorias.storage.StorageSyncer
import br.com.cylerel.vistorias.template.data.TemplateDatabase
import br.com.cylerel.vistorias.ui.InspectionHubActivity
import br.com.cylerel.vistorias.ui.camera.activity.CameraActivity
import br.com.cylerel.vistorias.ui.schedule.ScheduleWidgetListProvider
import coil.ComponentRegistry
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.bralezo.nkdroid.authserver.AuthServer
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.core.AppLogger
import schedule.AppPreferencesHelper
import app.storage.StoragePaths
import util.BackgroundInitializer
import util.ContextInitializer
import util.EmulatorUtil

class MyApplication : BaseApplication(), Configuration.Provider, ImageLoaderFactory {
    companion object {
        /**
         * The cap is 0.05, that is 5 percent of the device's free disk space as Coil's builder
         * measures it.
         */
        private fun createDiskCache(): DiskCache {
            return DiskCache.Builder().maxSizePercent(0.05).build()
        }

        /**
         * Sets user properties before anything else. Does nothing more when the activity is an
         * AuthorizationBaseActivity that cannot navigate back. A logged-in user is polled unless
         * AuthServer.suppress404 is set, and the refresh runs only from the poll callback. A
         * logged-out user gets the setup check and device authorization.
         */
        private fun handleAuthorized(application: MyApplication, activity: Activity) {
            AnalyticsTracker.setUserProperties(application)
            if( (activity !is AuthorizationBaseActivity || activity.canNavigateBack()) ) {
                when (AuthorizationHandler.getAuthorization(activity).isLoggedIn) {
                    true -> {
                        if (!AuthServer.suppress404) {
                            AuthorizationHandler.pollAuthorizationIfDue(application.applicationContext){
                                refreshAfterAuthorization(activity, application)
                            }
                        }
                    }
                    false -> {
                        AppSetupManager.obtain(application).checkInitialSetup()
                        AuthorizationHandler.authorizeDevice(activity, null)
                    }
                }
            }
        }

        /**
         * Authorizes the device again, then chooses refreshes by screen: real-estate data is
         * skipped on the hub and camera screens, and the auto-backup enqueue is skipped on the
         * camera screen only.
         */
        private fun refreshAfterAuthorization(activity: Activity, application: MyApplication) {
            AuthorizationHandler.authorizeDevice(activity, null)
            if(activity !is InspectionHubActivity && activity !is CameraActivity) {
                RealEstate.get(application.applicationContext).refreshIfStale(application.applicationContext)
            }
            if(activity !is CameraActivity) {
                AutoBackupWorker.enqueue(application.applicationContext)
            }
        }

        const val LIMIT = 8
    }

    /**
     * Default configuration, given to WorkManager through Configuration.Provider.
     */
    override val workManagerConfiguration: Configuration = Configuration.Builder()
        .build()

    /**
     * Clears isAuthorized before verifying, so a value from an earlier session cannot outlast this
     * check; handleAuthorized runs from the verification callback.
     */
    private fun authorize(activity: Activity){
        AuthorizationHandler.isAuthorized = false
        AuthorizationHandler.verifyAuthorization(activity){
            handleAuthorized(this, activity)
        }
    }

    override fun newImageLoader(): ImageLoader
        = ImageLoader.Builder(this).apply{
                // Below API 24, RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory
                // at the cost of alpha and colour depth.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    bitmapConfig(Bitmap.Config.RGB_565)
                }

                components(ComponentRegistry.Builder().apply {
                        // Lets the loader decode video files into frame images.
                        add(coil.decode.VideoFrameDecoder.Factory())
                }.build())

                diskCache { createDiskCache() }

            }.build()

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs after super so the base context exists; on API 21 and later MultiDex.install does
        // nothing.
        MultiDex.install(this)
    }

    /**
     * Logs every resumed activity. Only the hub screen registers the push token listener and
     * repeats the emulator check.
     */
    override fun onAnyActivityResumed(activity: Activity) {
        AppLogger.logUserAction("Opened activity: $activity")
        if( activity is InspectionHubActivity ) {
            PushHelper.getInstance(baseContext).registerTokenListener(baseContext)
            EmulatorUtil.check(this)
        }
    }

    override fun onAppBackgrounded(activity: Activity) {
        AppLogger.logUserAction("Application Paused")
        super.onAppBackgrounded(activity)
    }

    override fun onAppForegrounded(activity: Activity) {
        AppLogger.logUserAction("Application Resumed")
        val authorization = NKAuthorization.getInstance(activity)
        // Any one of the three checks counts as signed out.
        if (OAuthSessionManager.getInstance(this).isAccessTokenMissing() || authorization.getUserId() == null || authorization.checkAuthorization() == NKAuthorization.NKAuthorizationStatus.NOT_AUTHORIZED) {
                // Not signed in: open the sign-in screen unless it or the camera is already showing
                if( activity !is CameraActivity && activity !is SigninActivity ) {
                    SigninActivity.launchAuthFlow(activity)
                }
            } else {
                // Signed in: rerun the setup check, then start verification.
                AppSetupManager.obtain(this).checkInitialSetup()
                authorize(activity)
            }
    }

    override fun onCreate() {
        // Enabled before super.onCreate so that crashes during the rest of startup are reported.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        super.onCreate()

        // runBlocking keeps onCreate on the main thread until all four IO tasks finish, so string
        // resources, analytics, storage paths and background init are ready before the listener
        // and databases below.
        runBlocking {
            val j1 = async(Dispatchers.IO) { StringResources.setContext(this@MyApplication) }
            val j2 = async(Dispatchers.IO) { AnalyticsTracker.init(this@MyApplication) }
            val j3 = async(Dispatchers.IO) { StoragePaths.init(this@MyApplication) }
            val j4 = async(Dispatchers.IO) { BackgroundInitializer.run() }
            // A failure in any task fails runBlocking and is thrown out of onCreate.
            j1.await(); j2.await(); j3.await(); j4.await()
        }


        NKAuthorization.getInstance(this).setListener(ExpirationReminderScheduler())
        TemplateDatabase.init(this)
        InspectionsDatabase.initialize(this)

        // Second blocking batch, which runs only after the databases are open.
        runBlocking {
            val j1 = async(Dispatchers.IO) { EmulatorUtil.check(this@MyApplication) }
            val j2 = async(Dispatchers.IO) { ContextInitializer.init(this@MyApplication) }
            val j3 = async(Dispatchers.IO) {
                // tokenProvider refreshes the OAuth token if needed on each call and then returns
                // the current access token; widgetRefresh redraws the schedule widgets.
                AppPreferencesHelper.configure(
                    context = this@MyApplication,
                    schedulerBaseURL = "https://api.inspections.example/scheduler",
                    tokenProvider = { OAuthSessionManager.getInstance(this@MyApplication).refreshTokenIfNeeded(this@MyApplication); OAuthSessionManager.getInstance(this@MyApplication).getAccessToken() },
                    widgetRefresh = { ScheduleWidgetListProvider.refreshWidgets(this@MyApplication) }
                )
            }
            j1.await(); j2.await(); j3.await()
        }

        // Runs on the main dispatcher without blocking onCreate. The AWS transfer instance is
        // created on IO while cleanup is scheduled.
        CoroutineScope(Dispatchers.Main).launch {
            val t1 = async(Dispatchers.IO) { AWSFileTransfer.getInstance(this@MyApplication) }
            val t = async { InspectionType.values() }
            br.com.cylerel.vistorias.worker.CleanUpWorker.schedulePeriodicCleanUp(this@MyApplication)
            // StorageSyncer.setup waits for the AWS instance to be created.
            StorageSyncer.setup(this@MyApplication, t1.await())
            t.await()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Logged after super so the platform's handling runs first.
        AppLogger.logDebug("MyApplication", "Low Memory Warning")
    }
}

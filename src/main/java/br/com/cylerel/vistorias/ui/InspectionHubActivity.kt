/*
 * Hosts the inspection browsing screen: a list of local and online inspections, a container that
 * swaps between tutorial, home, details, summary and preview-download fragments, and, on tablets,
 * a right-hand extras drawer. Selections arrive from the list through onInspectionSelected, from
 * launch intents and notification payloads read in onResume, and from activity results. Each path
 * ends by setting an inspection or an id on baseViewModel, and the inspection LiveData then drives
 * setupInspection to pick the container fragment. Tablets keep the list inside the container on a
 * back stack entry named LIST_FRAGMENT, while phones hold it as a fixed layout fragment, so back
 * handling and popping branch on DeviceUtils.isTablet. Alerts travel as a local broadcast that the
 * activity receives only between onStart and onStop.
 */
package br.com.cylerel.vistorias.ui

import app.analytics.AnalyticsTracker
import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.authorization.AuthorizationHandler
import br.com.cylerel.vistorias.authorization.OAuthSessionManager
import br.com.cylerel.vistorias.authorization.SigninActivity
import br.com.cylerel.vistorias.cloud.InspectionTransfer
import br.com.cylerel.vistorias.common.FragmentTransitions
import br.com.cylerel.vistorias.common.dialog.ListDeviceHandler
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.Device
import br.com.cylerel.vistorias.model.RealEstate
import br.com.cylerel.vistorias.model.inspection.RemoteInspectionListItem
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.storage.StorageSyncer
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.ui.common.fragment.EditableFragment
import br.com.cylerel.vistorias.ui.extras.ExtrasActivity
import br.com.cylerel.vistorias.ui.extras.fragment.ExtrasListFragment
import br.com.cylerel.vistorias.ui.extras.viewmodel.ExtrasViewModel
import br.com.cylerel.vistorias.ui.home.InspectionDetailsFragment
import br.com.cylerel.vistorias.ui.home.InspectionSummaryFragment
import br.com.cylerel.vistorias.ui.home.PreviewDownloadingFragment
import br.com.cylerel.vistorias.ui.home.InspectionHomeFragment
import br.com.cylerel.vistorias.ui.home.TutorialFragment
import br.com.cylerel.vistorias.ui.inspections.InspectionFragment
import br.com.cylerel.vistorias.ui.inspections.InspectionListFragment
import br.com.cylerel.vistorias.ui.inspections.LocalInspectionListFragment
import br.com.cylerel.vistorias.ui.inspections.add.AddInspectionActivity
import br.com.cylerel.vistorias.util.AppUpdateHelper
import br.com.cylerel.vistorias.util.ExportShareHelper
import br.com.cylerel.vistorias.util.InspectionTransformer
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.bralezo.nkdroid.authserver.AuthServer
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import device.DeviceUtils
import app.core.AppLogger
import app.core.KeyboardUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.location.ConnectivityLiveData
import org.json.JSONObject
import permissions.PermissionUtils as PermissionHelper
import java.util.Locale

/**
 * Implements list selection callbacks, transformer completion callbacks and in-app update
 * install-state updates; the update listener is registered in onResume and removed in onPause.
 */
class InspectionHubActivity : InspectionActivity(),
    InspectionFragment.InspectionListener,
    InspectionTransformer.Listener,
    InstallStateUpdatedListener {
    /**
     * On tablets this is found or added by the tag LIST_FRAGMENT in the container; on phones it is
     * looked up by id from the layout. It stays null if neither lookup finds it, so every use goes
     * through safe calls.
     */
    private var listFragment: InspectionListFragment? = null
    /**
     * Set only on tablets, where the extras drawer exists.
     */
    private var extrasViewModel: ExtrasViewModel? = null
    /**
     * Set only on tablets; on phones it stays null, so the drawer methods do nothing.
     */
    private var drawerLayout: DrawerLayout? = null
    /**
     * Holds the dialog from showAlertDialog so that a new alert, or onPause, can dismiss it first.
     */
    private var alertDialog: Dialog? = null

    /**
     * Callbacks run in registration order from onPause and onResume; duplicates are kept and run
     * twice.
     */
    private var pauseListeners: MutableList<PauseListener> = ArrayList()
    private var resumeListeners: MutableList<ResumeListener> = ArrayList()

    /**
     * Attempts to close the navigation drawer if it is open.
     *
     * @return `true` if the drawer was closed, `false` if it was already closed or not available.
     */
    fun closeDrawerIfOpen(): Boolean {
        // Only the left drawer is checked; the right extras drawer is left as it is.
        if (drawerLayout != null && drawerLayout!!.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout?.closeDrawer(Gravity.LEFT)
            return true
        }
        return false
    }

    /**
     * Invoked from onPause after the keyboard is hidden and the alert is dismissed, before
     * super.onPause runs.
     */
    fun interface PauseListener {
        fun onActivityPaused()
    }

    /**
     * Invoked from onResume after the extras list reload and before launch extras are handled.
     */
    fun interface ResumeListener {
        fun onActivityResumed()
    }

    fun addPauseListener(listener: PauseListener) {
        pauseListeners.add(listener)
    }

    fun addResumeListener(listener: ResumeListener) {
        resumeListeners.add(listener)
    }

    /**
     * Replaces both lists instead of clearing them, so a list already being iterated in onPause or
     * onResume is not modified during its loop.
     */
    fun clearListeners() {
        pauseListeners = ArrayList()
        resumeListeners = ArrayList()
    }

    /**
     * Hides the list FAB and shows the home fragment in the container with a slide-in transition,
     * pushing an unnamed back stack entry.
     */
    fun  showHomeFragment(){
        setListFragmentVisible(false)
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        FragmentTransitions.applySlideInTransition(ft)
        // An existing building screen is reused by tag. The back stack entry is unnamed, so back
        // on tablets pops it directly.
        var fragment = fm.findFragmentByTag(getString(R.string.tutorial_fragment_tag))
        if (fragment == null) {
            fragment = InspectionHomeFragment()
        }
        ft.replace(R.id.fragment_container_view,fragment,getString(R.string.tutorial_fragment_tag))
        ft.addToBackStack(null)
        ft.commit()
    }

    /**
     * Follows the same pattern as showHomeFragment but with a fade transition. A fragment still
     * registered under the tag InspectionDetailsFragment is reused, and the unnamed entry lets
     * back pop it directly on tablets.
     */
    fun showInspectionDetails(){
        setListFragmentVisible(false)
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        FragmentTransitions.applyFadeTransition(ft)
        var fragment = fm.findFragmentByTag("InspectionDetailsFragment")
        if (fragment == null) {
            fragment = InspectionDetailsFragment.create()
        }
        ft.replace(R.id.fragment_container_view,fragment,"InspectionDetailsFragment")
        ft.addToBackStack(null)
        ft.commit()
    }

    /**
     * Acts only while the list shows its online tab. A null item clears the selection with id -1.
     * For an owned item the local database is searched by the item's subtitle as uuid, and a
     * stored copy that is not a PREVIEW is opened by id. Otherwise, unless that same preview is
     * already shown in a summary, the item goes to a PreviewDownloadingFragment.
     */
    override fun onInspectionSelected(onlineInspection: RemoteInspectionListItem?) {
        if (listFragment?.isOnlineTab() == true) {
            if (onlineInspection == null) {
                baseViewModel.setInspectionId(-1)
            } else {
                lifecycleScope.launch(Dispatchers.Main) {
                    if (onlineInspection.owned) {
                        // The database lookup runs on IO; everything else stays on Main because it
                        // touches fragments and the view model.
                        val localInspection = withContext(Dispatchers.IO) {
                            InspectionDbRepository().getInspectionByUuid(
                                onlineInspection.subtitle
                            )
                        }
                        // Example: a stored row whose cloudStatus is PREVIEW fails this check and
                        // falls through to the preview path below instead of being opened by id.
                        if (localInspection != null && localInspection.cloudStatus != Inspection.CloudStatus.PREVIEW) {
                            baseViewModel.setInspectionId(localInspection.id)
                            return@launch
                        }
                        val inspection = baseViewModel.getInspectionData().getValue()
                        // Não troca de tela em caso de inspeção preview exibida atualmente
                        if (inspection?.uuid == onlineInspection.subtitle && getContainerFragment() is InspectionSummaryFragment) {
                            return@launch
                        }
                    }
                    val fragment = getContainerFragment()
                    // Reusing a visible PreviewDownloadingFragment starts the new download in
                    // place instead of pushing another fragment_summary_state entry.
                    if (fragment != null && fragment is PreviewDownloadingFragment) {
                        fragment.downloadPreviewInspection(onlineInspection)
                    } else {
                        replaceFragment(PreviewDownloadingFragment.newInstance(onlineInspection))
                    }
                }
            }
        }
    }

    /**
     * Receives in-app update install progress only while registered between onResume and onPause.
     */
    override fun onStateUpdate(state: InstallState) {
        AppUpdateHelper.onInstallStateUpdate(state, this)
    }

    fun openDrawer(){
        drawerLayout?.openDrawer(Gravity.LEFT)
    }

    /**
     * Opens the finished inspection from the local database without the new-attachment flag, then
     * broadcasts a refresh so the local list picks it up.
     */
    override fun onInspectionReady(inspection: Inspection) {
        setInspectionByUUID(inspection.uuid, false)
        LocalInspectionListFragment.sendRefreshBroadcast(baseContext)
    }

    override fun onCancelled() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 3 is started in this activity, from a data intent in onCreate. For
        // either code an OK result must carry a non-null intent with INSPECTION_ID_KEY, and only
        // code 3 sets hasNewAttachment.
        if (requestCode == 1 || requestCode == 3) {
            if (resultCode == RESULT_OK) {
                setInspectionByUUID(
                    data!!.getStringExtra("INSPECTION_ID_KEY"),
                    requestCode == 3)
                LocalInspectionListFragment.sendRefreshBroadcast(baseContext)
            }
        }

        // Forward the result to the visible fragments.
        getContainerFragment()?.onActivityResult(requestCode, resultCode, data)
        // Both fragments get every result, including codes 1 and 3 already handled above.
        listFragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back is consumed, in this order, by the open left drawer, an editable container fragment,
     * tablet back stack handling, the list fragment's own back handling, and finally named entries
     * that finish the activity. The default back runs only when none of these apply.
     */
    override fun onBackPressed() {
        if (closeDrawerIfOpen()) {
            return
        }

        val currentFragment = getContainerFragment()
        // While the container fragment reports it is editable, back does nothing at all.
        if (currentFragment != null && currentFragment.isEditable()) {
            return
        }

        if (DeviceUtils.isTablet(this)) {
            val fragmentManager = supportFragmentManager
            val count = fragmentManager.backStackEntryCount
            if (count >= 1) {
                val backEntry = fragmentManager.getBackStackEntryAt(count - 1)
                // Example on a tablet: with the stack [LIST_FRAGMENT, fragment_summary_state],
                // back pops down to LIST_FRAGMENT while keeping it (flag 0), clears the selected
                // id and the list selection, and shows the FAB again.
                if ("fragment_summary_state" == backEntry.name) {
                    fragmentManager.popBackStack("LIST_FRAGMENT", 0)
                    baseViewModel.setInspectionId(-1)
                    listFragment?.clearSelection(null)
                    setListFragmentVisible(true)
                    return
                } else if (backEntry.name == null) {
                    fragmentManager.popBackStackImmediate()
                    return
                }
            }
        }

        if (listFragment?.onBackPressed() == true) {
            return
        }

        // From here on the list FAB is shown again before any further popping or finishing.
        setListFragmentVisible(true)

        val fragmentManager = supportFragmentManager
        val count = fragmentManager.backStackEntryCount
        if (count >= 1) {
            val backEntry = fragmentManager.getBackStackEntryAt(count - 1)
            // A summary or LIST_FRAGMENT entry on top here clears the selection and finishes the
            // activity instead of popping that entry. On tablets a summary entry never reaches
            // this point, because the branch above returns first.
            if ("fragment_summary_state" == backEntry.name) {
                baseViewModel.setInspectionId(-1)
                listFragment?.clearSelection(null)
                finish()
                return
            } else if ("LIST_FRAGMENT" == backEntry.name) {
                baseViewModel.setInspectionId(-1)
                listFragment?.clearSelection(null)
                finish()
                return
            }
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView so that it applies to the
        // inflated layout.
        super.setTheme(R.style.AppOnboardingTheme)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_inspection)

        val connectivity = ConnectivityLiveData(this@InspectionHubActivity)
        // This runs each time connectivity reports connected, so it can repeat many times during
        // one activity. On IO it polls authorization when initialize succeeds and suppress404 is
        // off, refreshes real-estate data if stale, starts storage syncing and checks for pending
        // uploads.
        connectivity.observe(this) { isConnected ->
            if (isConnected) {
                lifecycleScope.launch(Dispatchers.IO) {
                    if (AuthorizationHandler.getAuthorization(this@InspectionHubActivity).initialize(
                            null
                        ) && !AuthServer.suppress404
                    ) {
                        AuthorizationHandler.pollAuthorizationIfDue(this@InspectionHubActivity, null)
                    }
                    val estate = RealEstate.get(applicationContext)
                    estate.refreshIfStale(applicationContext)

                    StorageSyncer.start()

                    // Automatically transfer inspections to cloud
                    InspectionTransfer.checkForUploads(applicationContext)
                }
            }
        }

        if (DeviceUtils.isTablet(this)) {
            drawerLayout = findViewById(R.id.drawer_layout_inspection_main)

            // After recreation the fragment manager restores the extras fragment, so it is
            // reloaded rather than added a second time.
            val extrasFragment = supportFragmentManager.findFragmentByTag("extrasList") as ExtrasListFragment?

            if (extrasFragment == null) {
                val newExtrasFragment = ExtrasListFragment.newInstance(0)
                supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                        R.anim.car_fade_in_medium,
                        R.anim.car_fade_in_medium,
                        R.anim.car_fade_in_medium,
                        R.anim.car_fade_in_medium
                    )
                    .replace(R.id.right_drawer, newExtrasFragment, "extrasList")
                    .commit()
            } else {
                extrasFragment.reload()
            }

            // Open the extras activity when an item is selected
            extrasViewModel = ViewModelProvider(this).get(ExtrasViewModel::class.java)
            // Only indexes above 0 open ExtrasActivity at that position; 0 and null do nothing.
            extrasViewModel?.getSelectedIndexLive()?.observe(this, Observer { index ->
                if (index != null && index > 0) {
                    AnalyticsTracker.logEvent("extras_open")
                    val details = Intent(this, ExtrasActivity::class.java)
                    details.putExtra("SELECTED_ITEM_POSITION_EXTRA", index)
                    startActivity(details)
                }
            })

            // The list sits in the container on a back stack entry named LIST_FRAGMENT.
            // onBackPressed, popToListFragment and replaceFragment depend on that name and on the
            // list being the container's fragment.
            listFragment = supportFragmentManager.findFragmentByTag("LIST_FRAGMENT") as InspectionListFragment?
            if (listFragment == null) {
                val fm = supportFragmentManager
                val ft = fm.beginTransaction()
                listFragment = InspectionListFragment()
                ft.replace(R.id.fragment_container_view, listFragment!!, "LIST_FRAGMENT")
                ft.addToBackStack("LIST_FRAGMENT")
                ft.commit()
            }
        } else {
            // On phones the list is a separate fragment in the layout and is not on the back
            // stack.
            listFragment = supportFragmentManager.findFragmentById(R.id.fragment_list_inspections) as InspectionListFragment?
        }

        // Every inspection change from the view model, null included, goes through
        // setupInspection.
        baseViewModel.getInspectionData().observe(this, Observer { inspection ->
            setupInspection(inspection)
        })

        // Request storage write permission if it is missing
        if (!PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionHelper.requestStoragePermission(this, null)
        }
        // On first creation only, an incoming data URI is handed to AddInspectionActivity with
        // request code 3, and onActivityResult handles its result.
        if (intent.data != null && savedInstanceState == null) {
            val addInspectionIntent = AddInspectionActivity.createIntent(this)
            addInspectionIntent.data = intent.data
            startActivityForResult(addInspectionIntent, 3)
        }
        // Logs the schedule-launch event once per creation; the id and IS_ONLINE extras themselves
        // are consumed later in onResume.
        if (savedInstanceState == null && intent?.hasExtra("source") == true) {
            val source = intent.getStringExtra("source")
            val inspectionId = intent.getStringExtra("id")
            val status = if (intent.getBooleanExtra("IS_ONLINE", false)) "online" else "local"
            val inspectionType = intent.getStringExtra("inspection_type")
            AnalyticsTracker.logEvent(
                "open_inspection_from_schedule", bundleOf(
                    "source" to source,
                    "inspection_id" to inspectionId,
                    "status" to status,
                    "inspection_type" to inspectionType
                )
            )
        }
        AppUpdateHelper.checkForUpdate(this)
    }

    /**
     * The keyboard is hidden and any alert dismissed before the pause listeners run; after that
     * the export task is cancelled and the update and OAuth listeners are removed, mirroring their
     * registration in onResume.
     */
    override fun onPause() {
        KeyboardUtils.hideKeyboardFromActivity(this)
        dismissAlertDialog()

        for (listener in pauseListeners) {
            listener.onActivityPaused()
        }
        ExportShareHelper.cancelExportTask()
        try {
            // Failures to reach the update manager are logged rather than thrown, so they do not
            // stop the rest of onPause.
            val manager = AppUpdateHelper.getAppUpdateManager
            manager?.unregisterListener(this)
        } catch (e: java.lang.Exception) {
            AppLogger.logCrash(e)
        }
        OAuthSessionManager.getInstance(this).unregisterListener(preferenceListener)

        super.onPause()
    }

    override fun onResume() {
        if (DeviceUtils.isTablet(this)) {
            // The left drawer is closed without animation, so the screen resumes with it shut.
            if (drawerLayout != null && drawerLayout?.isDrawerOpen(Gravity.LEFT) == true) {
                drawerLayout?.closeDrawer(Gravity.LEFT, false)
            }
        }

        // This is null on phones, where no extras fragment is added, so no reload happens there.
        val extrasListFragment = supportFragmentManager.findFragmentByTag("extrasList") as? ExtrasListFragment
        extrasListFragment?.reload()

        for (listener in resumeListeners) {
            listener.onActivityResumed()
        }

        // Launch extras are read once: id is removed at once, so a later resume does not reopen
        // the same inspection. With IS_ONLINE true the uuid goes through
        // setOnlineInspectionByUUID; with it false or absent the uuid is opened as a local
        // inspection.
        if (intent != null && intent.hasExtra("id")) {
            val inspectionIdExtra = intent.getStringExtra("id")
            intent.removeExtra("id")

            if (inspectionIdExtra != null && intent.hasExtra("IS_ONLINE")) {
                if (intent.getBooleanExtra("IS_ONLINE", false)) {
                    intent.removeExtra("IS_ONLINE")
                    setOnlineInspectionByUUID(inspectionIdExtra)
                } else {
                    setInspectionByUUID(inspectionIdExtra, false)
                }
            } else {
                setInspectionByUUID(inspectionIdExtra, false)
            }
        } else if (intent != null && intent.hasExtra("payload")) {
            try {
                val payload = intent.getStringExtra("payload")
                if (!payload.isNullOrBlank()) {
                    val jsonObject = JSONObject(payload)
                    val remoteId = jsonObject.getString("remote_id")
                    if (remoteId.isNotEmpty()) {
                        val uuid = remoteId.uppercase(Locale.getDefault())
                        lifecycleScope.launch(Dispatchers.Main) {
                            val isLocal = withContext(Dispatchers.IO) {InspectionDbRepository().countByUuids(uuid) > 0}
                            // Skips opening if the scope was cancelled while the count ran on IO.
                            if (this.isActive) {
                                if (isLocal) setInspectionByUUID(uuid, false)
                                else setOnlineInspectionByUUID(uuid)
                            }
                        }
                    }
                }
                // The payload is removed only after parsing succeeds. A JSON error, such as a
                // missing remote_id, is logged and leaves the extra in place.
                intent.removeExtra("payload")
            } catch (e: Exception) {
                AppLogger.logCrash(e)
            }
        }

        // Inspection notifications switch the list to its online tab.
        handleNotificationIntent(intent)
        try {
            AppUpdateHelper.getAppUpdateManager?.registerListener(this)
        } catch (e: Exception) {
            AppLogger.logCrash(e)
        }

        // Registered here and removed in onPause, so token changes are acted on only while the
        // activity is in the foreground.
        OAuthSessionManager.getInstance(this).registerListener(preferenceListener)

        super.onResume()
    }

    override fun onStart() {
        // The alert receiver is registered before super.onStart and removed in onStop, so alerts
        // broadcast while the activity is stopped are not shown.
        registerAlertReceiver()
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager.unregisterReceiver(alertReceiver)
    }

    /**
     * On tablets this pops down to the LIST_FRAGMENT entry and keeps it. On phones, flag 1
     * (POP_BACK_STACK_INCLUSIVE) with a null name pops the whole back stack.
     */
    private fun popToListFragment() {
        if (DeviceUtils.isTablet(this)) {
            supportFragmentManager.popBackStack("LIST_FRAGMENT", 0)
        } else {
            supportFragmentManager.popBackStack(null, 1)
        }
    }

    private fun dismissAlertDialog() {
        // The reference is cleared only when a dialog was showing.
        if (alertDialog != null && alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
            alertDialog = null
        }
    }

    /**
     * Returns the container's current fragment when it is an EditableFragment, else null; callers
     * treat null as having nothing to edit or reuse.
     */
    private fun getContainerFragment(): EditableFragment? {
        var result: EditableFragment? = null
        val f = supportFragmentManager.findFragmentById(R.id.fragment_container_view)
        if (f != null && f is EditableFragment) {
            result = f
        }
        return result
    }

    /**
     * The notification_type extra is removed after handling, so the online tab is forced only once
     * per intent.
     */
    private fun handleNotificationIntent(intent: Intent?) {
        if ((intent != null
                    && intent.hasExtra("notification_type")
                    && "inspection" == intent.getStringExtra("notification_type"))
        ) {
            listFragment?.showOnlineTab()
            intent.removeExtra("notification_type")
        }
    }

    /**
     * Both branches push the new fragment on an entry named fragment_summary_state, which
     * onBackPressed looks for. The slide-in transition and a normal commit are used only when a
     * tablet shows the list in the container. Otherwise commitAllowingStateLoss lets the replace
     * go through even after the state is saved.
     */
    private fun replaceFragment(fragment: EditableFragment) {
        if (DeviceUtils.isTablet(this) && supportFragmentManager.findFragmentById(R.id.fragment_container_view) is InspectionListFragment) {
            val fm = supportFragmentManager
            val ft = fm.beginTransaction()
            FragmentTransitions.applySlideInTransition(ft)
            ft.replace(R.id.fragment_container_view, fragment)
            ft.addToBackStack("fragment_summary_state")
            ft.commit()
        } else {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container_view, fragment)
                .addToBackStack("fragment_summary_state").commitAllowingStateLoss()
        }
    }

    /**
     * A null uuid shows the default fragment instead. Otherwise the list switches to its local tab
     * at once and the stored inspection loads on IO. When found, the list marks it opened and the
     * view model receives it, which runs setupInspection through the observer; an unknown uuid
     * shows a toast.
     */
    private fun setInspectionByUUID(inspectionStringId: String?, hasNewAttachment: Boolean) {
        if (inspectionStringId != null) {
            listFragment?.showLocalTab()
            lifecycleScope.launch {
                // The attachment flag is set before the inspection, so it is in place when the
                // inspection observer fires.
                baseViewModel.setHasNewAttachment(hasNewAttachment)
                val inspection = withContext(Dispatchers.IO) {InspectionDbRepository().getInspectionByUuid(inspectionStringId)}
                if (inspection != null) {
                    listFragment?.onInspectionOpened(inspectionStringId)
                    baseViewModel.setInspection(inspection)
                } else {
                  Toast.makeText(this@InspectionHubActivity, getString(R.string.toast_invalid_inspection_id), Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            showDefaultFragment()
        }
    }

    /**
     * A local copy that is not a PREVIEW is opened by its id. Otherwise this device, named by the
     * this_device string, is selected in the device list, the online tab is shown, the selection
     * is cleared with -1, and the list is asked to act on the uuid.
     */
    private fun setOnlineInspectionByUUID(inspectionStringId: String) {
        lifecycleScope.launch {
            var localInspection: Inspection? = null
            localInspection = withContext(Dispatchers.IO) {InspectionDbRepository().getInspectionByUuid(inspectionStringId)}
            if (localInspection != null && localInspection?.cloudStatus != Inspection.CloudStatus.PREVIEW) {
                baseViewModel.setInspectionId(localInspection?.id!!)
            } else {
                val device = Device(
                    NKAuthorization.getInstance(this@InspectionHubActivity).deviceUuid,
                    getString(R.string.this_device)
                )
                ListDeviceHandler.setSelectedDevice(device)
                listFragment?.showOnlineTab()
                baseViewModel.setInspectionId(-1)
                listFragment?.onInspectionActionRequested(inspectionStringId)
            }
        }
    }

    /**
     * A container showing a preview download first pops back to the list. Then a null inspection
     * shows the default fragment. A missing template also shows it and broadcasts an alert
     * explaining why. Otherwise a summary replaces the container only when it holds no editable
     * fragment, a download or a tutorial.
     */
    private fun setupInspection(inspection: Inspection?) {
        val currentFragment = getContainerFragment()
        if (currentFragment is PreviewDownloadingFragment) {
            popToListFragment()
        }
        if (inspection == null) {
            showDefaultFragment()
        } else if (baseViewModel.getTemplate() == null) {
            showDefaultFragment()
            lifecycleScope.launch {
                val template = Templates.getAvailableTemplate(
                    inspection.inspectionType?.type ?: ""
                )
                // If a template is available for the type while the view model has none, the
                // preview-unavailable alert is used; if none is available, the unsupported-type
                // alert is used. Both go through broadcastAlert, so the dialog appears only while
                // the receiver is registered.
                if (template != null) {
                    val title = getString(R.string.dialog_preview_unavailable_title)
                    val message = getString(
                        R.string.dialog_preview_unavailable_message,
                        inspection.inspectionType!!.description
                    )
                    broadcastAlert(applicationContext, title, message)
                } else {
                    val title = getString(R.string.dialog_unsuported_inspection_type_title)
                    val message = getString(
                        R.string.dialog_unsuported_inspection_type_message,
                        inspection.inspectionType!!.description
                    )
                    broadcastAlert(applicationContext, title, message)
                }
            }
        } else {
            var fragment = getContainerFragment()
            // Any other editable fragment, such as an open summary, is kept in place.
            if (fragment == null || fragment is PreviewDownloadingFragment || fragment is TutorialFragment) {
                replaceFragment(InspectionSummaryFragment())
            }
        }
    }

    private fun showAlertDialog(title: String, message: String) {
        val builder = AlertDialog.Builder(this, R.style.AppOnboardingTheme_DialogMessage)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(
            R.string.dialog_ok
        ) { dialog, which -> dialog.dismiss() }
        // Any earlier alert is dismissed first, so only one is tracked, and the new one is not
        // shown while the activity is finishing.
        dismissAlertDialog()
        alertDialog = builder.create()
        if (alertDialog == null || !alertDialog?.isShowing!!) {
            if (!isFinishing()) {
                alertDialog?.show()
            }
        }
    }

    /**
     * This only toggles the list's floating action button.
     */
    private fun setListFragmentVisible(isVisible: Boolean) {
        listFragment?.setFabShown(isVisible)
    }

    /**
     * Held as a field so the same instance is registered in onResume and unregistered in onPause.
     */
    private val preferenceListener: SharedPreferences.OnSharedPreferenceChangeListener =
        SharedPreferences.OnSharedPreferenceChangeListener { preferences, key ->
            onPreferenceChanged(
                this@InspectionHubActivity, preferences, key
            )
        }

    private fun showDefaultFragment() {
        // Does nothing on tablets or while finishing. On phones it clears the whole back stack,
        // shows the FAB, and puts up a tutorial that matches the list's current tab.
        if (!isFinishing && !DeviceUtils.isTablet(this)) {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            val fragment = if (listFragment?.isOnlineTab() == true) TutorialFragment.newOnlineInstance()
                else TutorialFragment.newInstance()
            setListFragmentVisible(true)
            replaceFragment(fragment)
        }
    }

    private val alertReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val title = intent.getStringExtra("title")
            val message = intent.getStringExtra("message")
            // Broadcasts that lack a title or a message are ignored.
            if (title != null && message != null) {
                showAlertDialog(title, message)
            }
        }
    }

    private fun registerAlertReceiver() {
        val intentFilter = IntentFilter()
        // Listens for the action that broadcastAlert sends through the local broadcast manager.
        intentFilter.addAction("BROADCAST_ACTION_SHOW_ALERT_DIALOG")
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager.registerReceiver(alertReceiver, intentFilter)
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            // Launches with the defaults: no inspection, in a new, cleared task.
            launchIntent(activity)
        }

        fun launchIntent(
            activity: Activity, inspectionUUID: String? = null, isOnlineInspection: Boolean? = null,
            newTask: Boolean = true
        ) {
            // With newTask the activity becomes the root of a fresh task, clearing whatever was
            // there, and the window transition is suppressed; otherwise it is pushed onto the
            // caller's task. The id and IS_ONLINE extras are read in onResume.
            val intent = Intent(activity, InspectionHubActivity::class.java)
            if (inspectionUUID != null) intent.putExtra("id", inspectionUUID)
            if (isOnlineInspection != null) intent.putExtra("IS_ONLINE", isOnlineInspection)
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(intent)
                activity.overridePendingTransition(0, 0)
            } else {
                activity.startActivity(intent)
            }
        }

        fun broadcastAlert(context: Context, title: String, message: String) {
            // The alert is sent both through LocalBroadcastManager, which reaches alertReceiver,
            // and as a regular broadcast on the given context.
            val alertIntent = Intent("BROADCAST_ACTION_SHOW_ALERT_DIALOG")
            alertIntent.putExtra("title", title)
            alertIntent.putExtra("message", message)
            LocalBroadcastManager.getInstance(context).sendBroadcast(alertIntent)
            context.sendBroadcast(alertIntent)
        }

        /**
         * Sends the user to sign in when the refresh token changes while a refresh is in progress.
         */
        private fun onPreferenceChanged(
            activity: InspectionHubActivity,
            preferences: SharedPreferences, key: String?
        ) {
            // Any other key is only logged. Exceptions are logged, so a failed sign-in launch does
            // not escape the preference callback.
            try {
                Log.d("OAUTH", "key = " + key)
                if ("refresh_token" == key && OAuthSessionManager.getInstance(activity).isRefreshing) {
                    SigninActivity.launchAuthFlow(activity)
                }
            } catch (ex: Exception) {
                AppLogger.logCrash(ex)
            }
        }

    }
}

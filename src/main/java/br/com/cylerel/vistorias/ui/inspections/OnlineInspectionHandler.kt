/*
 * Fetches remote inspection lists for a device from VistoriaServer on the IO dispatcher, keeps
 * them in an in-memory map keyed by device UUID, and publishes the current device's list through
 * LiveData. The refreshOnlineForMyDevice methods target this device's own UUID, while the load
 * methods target the device selected in ListDeviceHandler. Every successful fetch goes through
 * storeInspections, which fills the cache and posts to LiveData only when the device matches
 * currentDeviceUuid. Outcomes reach UI callers through LoadCompletedCallback and
 * InspectionLoadingListener.
 */
package br.com.cylerel.vistorias.ui.inspections

import android.content.Context
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.AppLogger
import br.com.cylerel.vistorias.common.LoadingView
import br.com.cylerel.vistorias.common.dialog.ListDeviceHandler
import br.com.cylerel.vistorias.model.inspection.OnlineInspection
import br.com.cylerel.vistorias.model.inspection.RemoteInspectionListItem
import br.com.cylerel.vistorias.server.VistoriaServer
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import java.util.Calendar
import java.util.concurrent.Callable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object OnlineInspectionHandler {
    /**
     * UUIDs of devices with a fetch running in getInspectionByDeviceOnServer; an entry exists only
     * between the add and the finally block.
     */
    private val devicesInProgress = mutableSetOf<String>()

    /**
     * Runs one guarded fetch for a device and reports the outcome through the callback instead of
     * throwing, so callers read the result from inspectionsCache.
     */
    private suspend fun getInspectionByDeviceOnServer(context: Context, deviceUUID: String, onInspectionLoadCompletedCallback: LoadCompletedCallback) {
        // A repeat request for a device already loading reports success at once without fetching,
        // so its listener sees whatever the cache holds now.
        if (devicesInProgress.contains(deviceUUID)) {
            onInspectionLoadCompletedCallback.onCompleted(null)
            return
        }

        devicesInProgress.add(deviceUUID)

        try {
            val onlineInspections = withContext(Dispatchers.IO) {
                VistoriaServer.getInspections(context, deviceUUID)
            }

            // A null list from the server leaves any earlier cached list in place.
            storeInspections(deviceUUID, onlineInspections)

            onInspectionLoadCompletedCallback.onCompleted(null)
        } catch (ex: Exception) {
            onInspectionLoadCompletedCallback.onCompleted(ex)
        } finally {
            // Removed even after a failure, so a later request for the same device is not blocked
            // forever.
            devicesInProgress.remove(deviceUUID)
        }
    }

    private var _inspectionsCache: HashMap<String, List<RemoteInspectionListItem>>? = null
    /**
     * Created lazily on first access, so this getter never returns null.
     */
    val inspectionsCache: HashMap<String, List<RemoteInspectionListItem>>
        get() {
            if (_inspectionsCache == null) {
                _inspectionsCache = HashMap()
            }
            return _inspectionsCache!!
        }

    /**
     * Uses postValue, so it may be called from a background thread.
     */
    private fun storeInspections(deviceUUID: String, onlineInspections: List<RemoteInspectionListItem>?) {
        onlineInspections?.let {
            inspectionsCache[deviceUUID] = it

            if (deviceUUID == currentDeviceUuid) {
                mutableInspectionsLiveData.postValue(it)
            }
        }
    }

    /**
     * Matches inspectionUUID against each item's subtitle; returns null if the device has no
     * cached list or nothing matches.
     */
    fun findInspection(deviceUUID: String, inspectionUUID: String): RemoteInspectionListItem? {
        if (!inspectionsCache.containsKey(deviceUUID))
            return null

        for (inspection in inspectionsCache[deviceUUID]!!)
            if (inspection.subtitle == inspectionUUID) return inspection

        return null
    }

    /**
     * Empty until set; the load methods set it only while it is blank and the selected device is
     * this device.
     */
    private var currentDeviceUuid = ""
    /**
     * Starts at zero, so the first refreshIfStale call always loads.
     */
    private var lastLoadTimeMillis: Long = 0

    private val mutableInspectionsLiveData = MutableLiveData<List<RemoteInspectionListItem>>(listOf())
    val inspectionsLiveData: LiveData<List<RemoteInspectionListItem>>
        get() = mutableInspectionsLiveData

    /**
     * Unlike getInspectionByDeviceOnServer, this has no duplicate-request guard and lets server
     * exceptions reach the caller.
     */
    suspend fun refreshOnlineForMyDeviceAsync(context: Context) {
        currentDeviceUuid = NKAuthorization.getInstance(context).deviceUuid
        val onlineInspections = withContext(Dispatchers.IO) {
            VistoriaServer.getInspections(context, currentDeviceUuid)
        }
        storeInspections(currentDeviceUuid, onlineInspections)
    }

    /**
     * On success, counts the PENDING inspections for this device and passes the count to
     * InspectionListFragment.setPendingCount; fetch errors go to the callback, which ignores them.
     */
    fun refreshOnlineForMyDeviceInBackground(context: Context, coroutineScope: CoroutineScope = GlobalScope) {
        coroutineScope.launch(Dispatchers.IO) {
            try {
                currentDeviceUuid = NKAuthorization.getInstance(context).deviceUuid
                getInspectionByDeviceOnServer(context, currentDeviceUuid, object : LoadCompletedCallback {
                    override fun onCompleted(ex: Exception?) {
                        if (ex == null) {
                            val inspections = inspectionsCache[currentDeviceUuid]
                            inspections?.let {
                                InspectionListFragment.setPendingCount(context, it.count { inspection -> inspection.onlineStatus == OnlineInspection.OnlineStatus.PENDING })
                            }
                        }
                    }
                })
            } catch (ex: Exception) {
                // Catches failures outside the guarded fetch, such as reading the device UUID or
                // the callback's own work.
                AppLogger.logNonFatal(ex)
            }
        }
    }

    suspend fun loadOnlineInspections(context: Context, loadingView: View, inspectionLoadingListener: InspectionLoadingListener) {
        // Recorded before checking the device, so a call with no active selected device still
        // resets the staleness timer.
        lastLoadTimeMillis = Calendar.getInstance().timeInMillis

        val selectedDevice = ListDeviceHandler.getSelectedDevice(context)

        // With no selected device, or an inactive one, the listener is never called.
        selectedDevice?.let { device ->
            if (device.isActive()) {
                if (currentDeviceUuid.isBlank() && device.isCurrentDevice(context))
                    currentDeviceUuid = device.uuid

                val deviceUUID = device.uuid

                inspectionLoadingListener.showLoading(loadingView)
                getInspectionByDeviceOnServer(context, deviceUUID, object : LoadCompletedCallback {
                    private fun notifyLoadResult(ex: Exception?, listener: InspectionLoadingListener, deviceUuid: String) {
                        if (ex != null) {
                            listener.onError(ex)
                        } else {
                            val inspections = inspectionsCache[deviceUuid] ?: emptyList()
                            listener.onInspectionsLoaded(inspections, false)
                        }
                    }

                    override fun onCompleted(ex: Exception?) {
                        // A LoadingView delivers the result only after its hide animation ends,
                        // while a SwipeRefreshLayout delivers it immediately; for any other view
                        // type the listener is never notified.
                        if (loadingView is LoadingView) {
                            loadingView.hide(Callable<Void?> {
                                notifyLoadResult(ex, inspectionLoadingListener, deviceUUID)
                                null
                            })
                        } else if (loadingView is SwipeRefreshLayout) {
                            fun stopRefreshing(view: View) {
                                val refreshLayout = view as SwipeRefreshLayout
                                refreshLayout.isRefreshing = false
                            }

                            // Posting runs the state change on the view's UI thread.
                            loadingView.post {
                                stopRefreshing(loadingView) // Ensure refreshing stops
                            }

                            if (ex != null) {
                                inspectionLoadingListener.onError(ex)
                            } else {
                                val inspections = inspectionsCache[deviceUUID] ?: emptyList()
                                inspectionLoadingListener.onInspectionsLoaded(inspections, false)
                            }
                        }
                    }
                })
            }
        }
    }

    suspend fun refreshIfStale(context: Context, loadingView: View, inspectionLoadingListener: InspectionLoadingListener, timeMillis: Long) {
        // With timeMillis 60000 and a last load at T, a call at T+90000 reloads because T <
        // T+30000, but a call at T+30000 does nothing.
        if (lastLoadTimeMillis < Calendar.getInstance().timeInMillis - timeMillis)
            loadOnlineInspections(context, loadingView, inspectionLoadingListener)
    }

    suspend fun loadInspectionsPreferringCache(context: Context, loadingView: View, inspectionLoadingListener: InspectionLoadingListener) {
        val selectedDevice = ListDeviceHandler.getSelectedDevice(context)

        selectedDevice?.let { device ->
            if (device.isActive()) {
                if (currentDeviceUuid.isBlank() && device.isCurrentDevice(context))
                    currentDeviceUuid = device.uuid

                // Any cached entry, even an empty list, is delivered with isCache true and no
                // network call; only a missing key triggers a load.
                val inspections = inspectionsCache[device.uuid]
                if (inspections != null) {
                    inspectionLoadingListener.onInspectionsLoaded(inspections, true)
                } else {
                    loadOnlineInspections(context, loadingView, inspectionLoadingListener)
                }
            }
        }
    }

    /**
     * Receives null on success or when skipped as a duplicate, or the exception raised while
     * fetching.
     */
    interface LoadCompletedCallback {
        fun onCompleted(ex: Exception?)
    }

    /**
     * UI hooks: showLoading before a fetch, then either onInspectionsLoaded, with isCache set for
     * cache hits, or onError.
     */
    interface InspectionLoadingListener {
        fun showLoading(loadingView: View)
        fun onInspectionsLoaded(inspections: List<RemoteInspectionListItem>, isCache: Boolean)
        fun onError(ex: Exception?)
    }
}

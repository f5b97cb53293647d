/*
 * Loads and holds, process-wide, the lists of devices shown for inspections and the device the
 * user has selected. getDevicesOnServer fills activeDevices from the inspection server and
 * inactiveDevices from cloud storage object keys in two parallel IO tasks, then reports one
 * combined success flag on the main thread. getSelectedDevice falls back lazily to the current
 * device from authorization, while setSelectedDevice overrides it and logs an analytics event.
 */
package br.com.cylerel.vistorias.common.dialog

import app.analytics.AnalyticsTracker
import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.LifecycleCoroutineScope
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.model.Device
import br.com.cylerel.vistorias.model.InspectionListItem
import br.com.cylerel.vistorias.server.VistoriaServer
import app.cloud.CloudStorage
import com.bralezo.nkdroid.authserver.AuthServer
import com.bralezo.nkdroid.authserver.NotConnectedException
import com.bralezo.nkdroid.authserver.ServerConnectionException
import com.bralezo.nkdroid.common.InternalErrorException
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import app.core.AppLogger
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object ListDeviceHandler {

    /**
     * Stays null until a get or set call; setting null makes the next getSelectedDevice rebuild
     * the default current device.
     */
    private var selectedDevice: Device? = null
    @JvmField
    var activeDevices: List<InspectionListItem>? = null
    @JvmField
    var inactiveDevices: List<InspectionListItem>? = null

    private fun toDeviceItems(devicesList: List<Device>): List<InspectionListItem> {
        val deviceItems = arrayListOf<InspectionListItem>()
        devicesList.forEach {
            deviceItems.add(InspectionListItem(it))
        }
        return deviceItems
    }

    @JvmStatic
    fun getDevicesOnServer(
        context: Context,
        onDeviceLoadCompletedCallback: OnDeviceLoadCompletedCallback,
        lifecycleScope: LifecycleCoroutineScope
    ) {
        lifecycleScope.launch(Dispatchers.Main) {
            // Shared by both tasks, which only ever set it to false, so the callback gets true
            // only if neither task caught an error.
            var success = true
            val jobs = listOf(
                async(Dispatchers.IO) {
                    try {
                        // On a caught failure the field is not assigned and keeps whatever list an
                        // earlier load stored.
                        activeDevices = toDeviceItems(
                            VistoriaServer.getDevicesWithPendingInspections(context)
                        )
                    } catch (ex: NotConnectedException) {
                        success = false
                    } catch (ex: InternalErrorException) {
                        success = false
                        AppLogger.logNonFatal(ex)
                    }
                },
                async(Dispatchers.IO) {
                    try {
                        inactiveDevices = loadS3Devices(context)
                    } catch (ex: ServerConnectionException) {
                        success = false
                    } catch (ex: AuthServer.S3WithoutCredentialsException) {
                        success = false
                        AppLogger.logNonFatal(ex)
                    } catch (ex: AuthServer.S3WithoutCloudPathException) {
                        success = false
                        AppLogger.logNonFatal(ex)
                    } catch (e: UnsupportedEncodingException) {
                        success = false
                        AppLogger.logNonFatal(e)
                    } catch (e: IllegalArgumentException) {
                        success = false
                        AppLogger.logNonFatal(e)
                    }
                }
            )

            // Both tasks must finish before the callback so that it sees both fields settled.
            jobs.forEach { it.await() }

            // Skips the callback when the lifecycle scope was cancelled while loading.
            if (isActive)
                onDeviceLoadCompletedCallback.onLoadCompleted(success)
        }

    }


    private fun loadS3Devices(context: Context): List<InspectionListItem> {
        val deviceItems = arrayListOf<InspectionListItem>()

        val s3ObjectSummaries = CloudStorage.listDeviceObjects(context)
        s3ObjectSummaries?.forEach {
            // Only the last path segment of the object key is parsed.
            val file = File(it.key)
            val name = file.name
            // File names have the form <uuid>_<epoch seconds>_<url-encoded name>.json
            val devices = name.split("_".toRegex(), 3).toTypedArray()

            // Names with fewer than two underscores are skipped; the limit of 3 keeps any further
            // underscores inside the name part. For example "abc_1700000000_My%20Phone.json" gives
            // uuid "abc", 1700000000 seconds and name "My Phone".
            if (devices.size > 2) {
                val innerDeviceUuid = devices[0]
                // A non-numeric timestamp throws NumberFormatException, an
                // IllegalArgumentException, which is caught in getDevicesOnServer and leaves the
                // whole inactive list unchanged.
                val timestamp = devices[1].toLong()
                val data = Date(timestamp * 1000)
                val deviceName =
                    URLDecoder.decode(devices[2], "UTF-8").replace(".json", "")

                val device = Device(innerDeviceUuid, deviceName, data)
                deviceItems.add(InspectionListItem(device))

            }
        }

        return deviceItems
    }

    @JvmStatic
    fun getSelectedDevice(context: Context): Device? {
        // The default is built once and cached.
        if (selectedDevice == null) {
            val currentDeviceUuid =
                NKAuthorization.getInstance(context).deviceUuid
            // Without a device uuid nothing is cached, so later calls try again.
            if (currentDeviceUuid.isNullOrEmpty()) {
                return null
            }
            val currentDevice = Device(
                currentDeviceUuid,
                context.getString(R.string.label_current_device_name)
            )

            selectedDevice = currentDevice
        }
        return selectedDevice
    }

    @JvmStatic
    fun setSelectedDevice(device: Device?) {
        // A null device logs null id and name values.
        val bundle: Bundle = bundleOf(
            "device_id" to device?.uuid,
            "device_name" to device?.name
        )

        AnalyticsTracker.logEvent("online_device_selected", bundle)

        selectedDevice = device
    }

    /**
     * Called once per load on the main thread, unless the scope was cancelled.
     */
    interface OnDeviceLoadCompletedCallback {
        fun onLoadCompleted(isSuccessful: Boolean)
    }
}

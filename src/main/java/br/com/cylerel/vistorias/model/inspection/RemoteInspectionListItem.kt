/*
 * Represents an inspection listed by the server, built either from an id and device UUID or from a
 * server JSON object. It may be linked to a matching local item through localInspection, and its
 * cloud status and downloading state are read through that item. Edit and delete permissions
 * combine allowDownload, ownership by the current device and the local item's status. download
 * sends a delete request to the server, then either cancels a transfer or flags the local copy as
 * deleted from the cloud.
 */
package br.com.cylerel.vistorias.model.inspection

import android.content.Context
import app.core.AppLogger
import br.com.cylerel.vistorias.cloud.InspectionTransfer
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.server.VistoriaServer
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject

class RemoteInspectionListItem : InspectionListItem {

    companion object {}

    override var subtitle: String = ""
    var buildingId: String? = null
    var displayDate: Date? = null
    override var timestamp: Long? = null
    var inspectionType: InspectionType? = null
    /**
     * Assigned once in each constructor; the id-only constructor leaves it null.
     */
    val onlineStatus: OnlineInspection.OnlineStatus?
    var deviceRemoteId: String? = null
    var allowDownload: Boolean = false
    var templateId: String? = null

    // whether this inspection belongs to the
    // current device or not
    var owned: Boolean = false

    /**
     * Local copy of the same inspection, if any; cloudStatus, isDownloading, canEdit, canDelete
     * and markDeleted all read it.
     */
    var localInspection: LocalInspectionListItem? = null
    var pending = false

    constructor(context: Context?, id: String, deviceUUID: String) {

        this.deviceRemoteId = deviceUUID
        this.subtitle = id
        this.onlineStatus = null
        this.owned = deviceUUID == NKAuthorization.getInstance(context).deviceUuid
    }

    constructor(context: Context?, inspectionJSON: JSONObject) {

        val inspectionDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        // Server date strings are parsed as UTC in this pattern, whatever the device time zone.
        inspectionDateFormat.timeZone = TimeZone.getTimeZone("UTC")

        if (inspectionJSON.has("remoteid") && !inspectionJSON.isNull("remoteid")) {
            this.subtitle = inspectionJSON.optString("remoteid").uppercase(Locale.US)
        }
        if (inspectionJSON.has("deviceremoteid") && !inspectionJSON.isNull("deviceremoteid")) {
            this.deviceRemoteId = inspectionJSON.optString("deviceremoteid").uppercase(Locale.US)
        }
        if (inspectionJSON.has("buildingid") && !inspectionJSON.isNull("buildingid")) {
            this.buildingId = inspectionJSON.optString("buildingid")
        }
        if (inspectionJSON.has("devicesize") && !inspectionJSON.isNull("devicesize")) {
            this.timestamp = inspectionJSON.optLong("devicesize")
        }
        // An unknown progressstatus name makes valueOf throw; that is caught and leaves
        // onlineStatus null, as does a missing or null value.
        this.onlineStatus = if (inspectionJSON.has("progressstatus") && !inspectionJSON.isNull("progressstatus")) {
            try {
                OnlineInspection.OnlineStatus.valueOf(
                    inspectionJSON.optString("progressstatus")
                )
            } catch (iae: IllegalArgumentException) {
                null
            }
        } else {
            null
        }

        this.allowDownload = inspectionJSON.optBoolean("allowdownload", false)

        this.displayDate = null
        // Only isNull is checked, but JSONObject treats a missing key as null too, so it is
        // skipped the same way; an unparsable string is logged as non-fatal and leaves displayDate
        // null.
        if (!inspectionJSON.isNull("displaydate")) {
            try {
                this.displayDate = inspectionDateFormat.parse(inspectionJSON.optString("displaydate"))
            } catch (e: ParseException) {
                AppLogger.logNonFatal(e)
            }
        }

        if (!inspectionJSON.isNull("templateid")) {
            this.templateId = inspectionJSON.optString("templateid").uppercase(Locale.US)
        }

        if (inspectionJSON.has("inspectiontype") && !inspectionJSON.isNull("inspectiontype")) {
            this.inspectionType = InspectionType.findByType(
                inspectionJSON.optString("inspectiontype")
            )
        }

        // deviceRemoteId was uppercased above, so the match needs the authorization UUID in
        // uppercase as well.
        this.owned = deviceRemoteId == NKAuthorization.getInstance(context).deviceUuid
    }

    /**
     * With no linked local item, nothing is updated.
     */
    private fun markDeleted() {
        if (localInspection != null) {
            InspectionDbRepository().updateCloudStatus(localInspection!!._id, Inspection.CloudStatus.DELETED_FROM_CLOUD)
        }
    }

    fun download(context: Context?): Boolean {

        // The non-null assertions throw if context or deviceRemoteId is null.
        val response = VistoriaServer.deleteInspection(context!!, deviceRemoteId!!, subtitle)

        // A null response falls through and returns true; only a non-2xx status code returns
        // false.
        if (response != null) {
            if (200 <= response.statusCode && response.statusCode < 300) {

                // While the local copy is downloading or has failed to download, the transfer
                // keyed by cloudTag is cancelled instead of the copy being marked deleted.
                if (isDownloading || localInspection?.cloudStatus == Inspection.CloudStatus.DOWNLOAD_ERROR) {
                    InspectionTransfer.cancelDownload(context, cloudTag)
                } else {
                    markDeleted()
                }
            } else {
                return false
            }
        }

        return true
    }

    override val cloudStatus: Inspection.CloudStatus?
        get() = localInspection?.cloudStatus

    override val cloudTag: CloudTag
        get() = CloudTag.forOnline(deviceRemoteId!!, subtitle, timestamp!!, onlineStatus)

    override fun canEdit(context: Context?): Boolean {
        // For an owned inspection, the local copy must be absent or in PREVIEW: a null run result
        // is not equal to false, so it counts as allowed.
        return allowDownload && (!isOwnedInspection || (localInspection?.run { cloudStatus == Inspection.CloudStatus.PREVIEW } != false))
    }

    override fun canDelete(context: Context?): Boolean {
        // Same pattern as canEdit, but an owned local copy in DOWNLOADING or DOWNLOAD_ERROR is
        // also deletable.
        return allowDownload && (!isOwnedInspection || (localInspection?.run { cloudStatus == Inspection.CloudStatus.DOWNLOADING || cloudStatus == Inspection.CloudStatus.DOWNLOAD_ERROR || cloudStatus == Inspection.CloudStatus.PREVIEW } != false))
    }

    val isDownloading: Boolean
        get() = localInspection?.cloudStatus === Inspection.CloudStatus.DOWNLOADING

    val isOwnedInspection: Boolean
        get() = owned
}

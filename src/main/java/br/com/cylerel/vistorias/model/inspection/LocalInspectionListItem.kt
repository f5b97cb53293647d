/*
 * Wraps one inspection stored on the device as a list entry, using its uuid as the subtitle and
 * building the cloud tag from it. Editing is always refused. Deletion depends on the cloud status
 * and the status together. Each call to hasStoredData queries the local database.
 */
package br.com.cylerel.vistorias.model.inspection

import android.content.Context
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import java.util.Date

data class LocalInspectionListItem(
    val _id: Long,                         // local ID
    val uuid: String,
    val deviceUUID: String?,
    val name: String?,
    val displayDate: Date?,
    val type: InspectionType?,
    override var cloudStatus: Inspection.CloudStatus?,
    val status: Int?,
    val size: Long?,
    val area: String?
) : InspectionListItem {

    var selected: Boolean? = false

    override val subtitle: String
        get() = uuid

    /**
     * The list timestamp comes from size, not from displayDate.
     */
    override val timestamp: Long?
        get() = size

    override val cloudTag: CloudTag
        get() = CloudTag.forLocal(subtitle)

    override fun canEdit(context: Context?): Boolean = false

    /**
     * True only when status equals 1 and cloudStatus is one of the six listed values; a null
     * cloudStatus matches none of them and gives false.
     */
    override fun canDelete(context: Context?): Boolean =
        cloudStatus.let {
            (
                    it == Inspection.CloudStatus.NOT_UPLOADED ||
                            it == Inspection.CloudStatus.DOWNLOADING ||
                            it == Inspection.CloudStatus.DOWNLOAD_ERROR ||
                            it == Inspection.CloudStatus.UPLOAD_ERROR ||
                            it == Inspection.CloudStatus.UPLOADING ||
                            it == Inspection.CloudStatus.DELETED_FROM_CLOUD
                    ) && status == 1
                    // this specific inspection is never deletable
                    && subtitle != "3E0E48E6-7ECC-4BDB-9DDA-4E06D2D665B5"
        }

    fun hasStoredData(): Boolean {
        // A new repository is created on each call, so each check hits the database; the result is
        // true when the count for this local id is above zero.
        return InspectionDbRepository().countForInspection(_id) > 0
    }
}

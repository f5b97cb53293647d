/*
 * An Inspection whose uuid is the given remote id; it also notes whether the given device uuid
 * equals this device's authorization uuid.
 */
package br.com.cylerel.vistorias.model.inspection

import android.content.Context
import br.com.cylerel.vistorias.database.model.Inspection
import com.bralezo.nkdroid.nksecurity.NKAuthorization

class OnlineInspection(context: Context, id: String, deviceUUID: String) : Inspection() {

    enum class OnlineStatus {
        PENDING, IN_PROGRESS, FINALIZED
    }

    private val ownedByThisDevice = deviceUUID == NKAuthorization.getInstance(context).deviceUuid

    init {
        uuid = id
    }

}

/*
 * Represents a device registered to the account. A device is active while it has no inactive date,
 * and it is matched against the local device uuid from NKAuthorization.
 */
package br.com.cylerel.vistorias.model

import android.content.Context
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import org.json.JSONException
import org.json.JSONObject
import java.util.Date
import java.util.Locale

class Device(val uuid: String, val name: String) {

    /**
     * Set only through the secondary constructor that takes a pending count; otherwise null.
     */
    var pendingInspections: Int? = null

    /**
     * Set only through the secondary constructor that takes a date; null means active.
     */
    var inactiveDate: Date? = null

    constructor(uuid: String, name: String, pendingInspections: Int): this(uuid, name) {

        this.pendingInspections = pendingInspections
    }

    constructor(uuid: String, name: String, inactiveDate: Date): this(uuid, name) {

        this.inactiveDate = inactiveDate
    }

    fun isActive(): Boolean {

        return inactiveDate == null
    }

    fun isCurrentDevice(context: Context?): Boolean {

        if (context == null) return false

        // Compared ignoring case; a null context always yields false.
        return uuid.equals(NKAuthorization
                                .getInstance(context)
                                .getDeviceUuid(),
                            true)
    }

    companion object DeviceCompanion {

        @Throws(JSONException::class)
        fun fromJson(deviceJSON: JSONObject): Device {

            // getString and getInt throw JSONException when a key is missing. Devices built here
            // have no inactive date, so they are active.
            return Device(
                    /** uuid */
                    deviceJSON.getString("code").uppercase(Locale.US),
                    /** name */
                    deviceJSON.getString("name"),
                    /** vistorias pendentes */
                    deviceJSON.getInt("pending_inspections")
            )
        }
    }
}

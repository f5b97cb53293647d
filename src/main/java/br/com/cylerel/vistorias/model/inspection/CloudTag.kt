/*
 * Parses an underscore-separated tag into a device uuid and an inspection uuid, telling online
 * tags built by forOnline from local ones built by forLocal. Identity rests on the tag string
 * alone.
 */
package br.com.cylerel.vistorias.model.inspection

class CloudTag(val tag: String) {

    val isOnline = tag.contains("ONLINE")
    var deviceUuid: String? = null
    var inspectionUuid: String
    var onlineSize: Long = 0
    var status: OnlineInspection.OnlineStatus? = null

    init {
        // For "ONLINE_d1_i9" the parts are [ONLINE, d1, i9], giving deviceUuid d1 and
        // inspectionUuid i9; "LOCAL_i9" gives only inspectionUuid i9.
        val parts = tag.split("_")
        if (isOnline) {
            deviceUuid = parts[1]
            inspectionUuid = parts[2]
        } else {
            deviceUuid = null
            inspectionUuid = parts[1]
        }
    }

    /**
     * Only tag is compared, so tags that differ only in onlineSize or status are equal, consistent
     * with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is CloudTag) {
            tag == other.tag
        } else false
    }

    override fun hashCode(): Int {
        return tag.hashCode()
    }

    override fun toString(): String {
        return "[CloudTag: tag=$tag, deviceUUID=$deviceUuid, inspectionUUID=$inspectionUuid, " +
                "isOnline=$isOnline]"
    }

    companion object {

        fun forLocal(UUID: String) = CloudTag("LOCAL_$UUID")

        fun forOnline(deviceUUID: String, UUID: String, onlineSize: Long = 0, onlineStatus: OnlineInspection.OnlineStatus? = null) = CloudTag("ONLINE_${deviceUUID}_$UUID").also {
            it.onlineSize = onlineSize
            it.status = onlineStatus
        }
    }
}

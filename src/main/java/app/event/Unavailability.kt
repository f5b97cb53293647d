package app.event

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.schedule.api.UnavailabilityAPI
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID

@Entity(tableName = "unavailability")
data class Unavailability(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    var start: Calendar? = null,
    var end: Calendar? = null,
    var note: String? = null,

    // Has this entity been uploaded to a remote server?
    @get:JvmName("isSynced")
    var synced: Boolean = false,

    // Has this entity been added or supposed to be added to a remote server?
    // That is if it was originally generated from a phone, remote registered is
    // supposed to be false. If it was generated at register time from a remote
    // server, then it should be supposed to be set as true.
    @ColumnInfo(name = "remoteRegistered")
    var isRemoteRegistered: Boolean = false,

    @ColumnInfo(name = "deleted")
    var isDeleted: Boolean = false,
) {
    companion object Factory {
        fun fromApi(apiUnavailability: UnavailabilityAPI): Unavailability {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

            return Unavailability(
                id = apiUnavailability.id,
                start = Calendar.getInstance().apply {
                    time = dateFormat.parse(apiUnavailability.start)!!
                },
                end = Calendar.getInstance().apply {
                    time = dateFormat.parse(apiUnavailability.end)!!
                },
                note = apiUnavailability.observations,

                synced = true,
                isRemoteRegistered = true,
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Unavailability

        if (id != other.id) return false
        if (start != other.start) return false
        if (end != other.end) return false
        if (note != other.note) return false
        if (synced != other.synced) return false
        if (isRemoteRegistered != other.isRemoteRegistered) return false
        return isDeleted == other.isDeleted
    }

    fun getIdHashCode(): Long {

        val hash:Int = try {
            // Should be UUID hash
            UUID.fromString(id).hashCode()
        } catch (e: Exception) {
            // And this is a fallback
            id.hashCode()
        }

        return hash.toLong()
    }

    fun toApiModel(): UnavailabilityAPI {
        val timeFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        return UnavailabilityAPI(
            id = id,
            start = timeFormatter.format(start!!.time),
            end = timeFormatter.format(end!!.time),
            observations = note
        )
    }
}

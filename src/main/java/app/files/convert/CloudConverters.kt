/*
 * Room type converters that turn S3 access lists, dates, file statuses and priorities into stored
 * strings, longs and ints and back again.
 */
package app.files.convert

import androidx.room.TypeConverter
import sync.Priority
import br.com.cylerel.vistorias.storage.model.FileStatus
import com.amazonaws.services.s3.model.CannedAccessControlList
import java.util.Date

class CloudConverters {

    @TypeConverter
    fun toAclString(acl: CannedAccessControlList?): String? {
        return acl?.toString()
    }

    @TypeConverter
    fun toCannedAcl(value: String?): CannedAccessControlList? {
        // Any string outside these eight, including null, reads back as null.
        return when (value) {
            "aws-exec-read" -> CannedAccessControlList.AwsExecRead
            "bucket-owner-full-control" -> CannedAccessControlList.BucketOwnerFullControl
            "public-read-write" -> CannedAccessControlList.PublicReadWrite
            "public-read" -> CannedAccessControlList.PublicRead
            "log-delivery-write" -> CannedAccessControlList.LogDeliveryWrite
            "private" -> CannedAccessControlList.Private
            "bucket-owner-read" -> CannedAccessControlList.BucketOwnerRead
            "authenticated-read" -> CannedAccessControlList.AuthenticatedRead
            else -> null
        }
    }

    @TypeConverter
    fun dateToMillis(date: Date?) : Long? {
        // Dates are kept as epoch milliseconds, and null stays null both ways.
        return date?.time
    }

    @TypeConverter
    fun millisToDate(millis: Long?) : Date? {
        return millis?.let { Date(millis) }
    }

    @TypeConverter
    fun statusToString(cloudStatus : FileStatus?) : String {
        // A null status is written as DOWNLOAD_ERROR, so this column never holds null.
        return (cloudStatus ?: FileStatus.DOWNLOAD_ERROR).toString()
    }

    @TypeConverter
    fun toFileStatus(value : String?) : FileStatus {
        // A null column reads as DOWNLOAD_ERROR, but a non-null string that names no FileStatus
        // makes valueOf throw IllegalArgumentException.
        return value?.let { FileStatus.valueOf(value) } ?: FileStatus.DOWNLOAD_ERROR
    }

    @TypeConverter
    fun getPriorityValue(filePriority : Priority?) : Int {
        return (filePriority ?: Priority.DEFAULT).value
    }

    @TypeConverter
    fun toFilePriority(value : Int?) : Priority {
        // A null column is passed to fromValue as 0, while a null Priority is written as DEFAULT's
        // value.
        return Priority.fromValue(value ?: 0)
    }
}

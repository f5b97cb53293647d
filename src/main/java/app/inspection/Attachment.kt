/*
 * Represents a file attached to an inspection, as a validatable leaf that can be saved and
 * serialized. The Factory companion builds an instance from JSON, resolves its relative file path
 * against the inspection's attachments folder and storage, and inserts it into the database; the
 * returned row id becomes the attachment's id. toJSON goes the other way. It writes dates in UTC
 * with a fixed pattern and keeps only the last path segment of the stored path, so that import and
 * export agree on both.
 */
package app.inspection

import android.content.Context
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.KeyPathEnum
import br.com.cylerel.vistorias.repository.AttachmentRepository
import br.com.cylerel.vistorias.storage.FileStorage
import br.com.cylerel.vistorias.util.InspectionFileStorage
import br.com.cylerel.vistorias.validation.Validatable
import br.com.cylerel.vistorias.validation.ValidationResult
import java.io.File
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import app.core.AppLogger
import org.json.JSONException
import org.json.JSONObject

class Attachment : Validatable {
    /**
     * Holds the database row id; fromJson sets it from the insert result, and it stays 0 until
     * then.
     */
    var rowId: Long = 0
    var uuid: String? = null
    var parentId: Long? = null
    /**
     * Holds the path returned by FileStorage for fullPath; it stays null when the JSON had no
     * usable filePath.
     */
    var storedPath: String? = null
    var label: String? = null
    var fullPath: String? = null
    var date: Date? = null
    var validation: ValidationResult? = null

    override val id: Long get() {
        return rowId
    }

    /**
     * Is null whenever storedPath is null, so callers must handle a missing file.
     */
    val file: File?
        get() = storedPath?.let { File(it) }

    fun getFilePath(): String? {
        return storedPath
    }

    override val validationResult: ValidationResult? get() {
        return validation
    }

    /**
     * Returns a new empty list on every call, which makes an attachment a leaf in the validation
     * tree.
     */
    override val children: ArrayList<Validatable> get() {
        return ArrayList()
    }

    override fun toJSON(reduceDepth: Boolean): JSONObject {
        val json = JSONObject()

        // Uses the same pattern and UTC zone as fromJson, so an exported date parses back to the
        // same instant.
        val format: DateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")


        try {
            json.putOpt("id", uuid)
            json.putOpt("label", label)

            if (date != null) {
                json.putOpt("date", format.format(date!!))
            }

            // Exports only the file name, not the device path; fromJson rebuilds the full path
            // from the inspection's attachments folder.
            json.putOpt("filePath", FileHelper.getLastPathSegment(storedPath))

            if (validation != null) {
                json.putOpt("validation", validation!!.toJSON())
            }
        } catch (e: JSONException) {
            AppLogger.logNonFatal(e)
        }

        return json
    }

    override val keyPath: KeyPathEnum get() {
        return KeyPathEnum.ATTACHMENTS
    }


    fun toJSONFlat(): JSONObject {
        return toJSON(false)
    }

    private fun logMissingPath() {
        AppLogger.logNonFatal(RuntimeException("Attachment with relativePath null. $this"))
    }

    companion object Factory {
        /**
         * Has a side effect: the attachment is inserted into the database before it is returned.
         * Absent or null keys leave the matching fields null.
         */
        fun fromJson(
            context: Context,
            inspection: Inspection,
            json: JSONObject
        ): Attachment {
            val attachment = Attachment()

            if (json.has("date") && !json.isNull("date")) {
                try {
                    val f: DateFormat =
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US)
                    f.timeZone = TimeZone.getTimeZone("UTC")

                    // If the string does not parse, the exception is logged and date stays null.
                    attachment.date = f.parse(json.optString("date"))
                } catch (e: ParseException) {
                    AppLogger.logStackTrace(e)
                }
            }

            // Skips the path when it climbs out of the attachments folder, which leaves storedPath
            // null and triggers the missing-path log below.
            if (!json.isNull("filePath") && isRelativeInsideFolder(json.optString("filePath"))) {
                attachment.fullPath = InspectionFileStorage.getInstance(context)
                    .getAttachmentsPath(inspection.uuid) + json.optString("filePath")

                val fileStorage = FileStorage.getInstance(context)
                attachment.storedPath = fileStorage.getFilePath(attachment.fullPath!!)
            }

            if (!json.isNull("label")) {
                attachment.label = json.optString("label")
            }

            if (!json.isNull("validation")) {
                val validationJson = json.optJSONObject("validation")
                attachment.validation = ValidationResult.fromJSON(validationJson)
            }

            // Verifica caso a imagem/vistoria não exista mais
            if (attachment.storedPath == null) {
                attachment.logMissingPath()
            }

            if (!json.isNull("id")) {
                attachment.uuid = json.optString("id")
            }

            // insert to database
            attachment.parentId = inspection.id

            val insertedId = AttachmentRepository().insertAttachment(attachment)
            attachment.rowId = insertedId

            return attachment
        }

        private fun isRelativeInsideFolder(relativePath: String): Boolean {
            // Splits on both slash kinds, so "a/../b.jpg" and "a\..\b.jpg" both yield a ".."
            // segment and are rejected, while "a/b.jpg" passes.
            return relativePath.split('/', '\\').none { it == ".." }
        }
    }
}

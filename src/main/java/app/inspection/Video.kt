/*
 * Represents one video attached to an inspection element, holding its file location, date, PDF
 * visibility flag, ordering and validation result. A newly recorded video gets a repository
 * identifier, the current time and Int.MAX_VALUE ordering. importVideos turns a JSON array into
 * videos: it sets ordering by array position, resolves paths under the inspection's videos folder
 * and passes the batch to the repository at the end. toJSON writes the same keys back with the
 * same UTC date pattern. keyPath resolves the parent element type once and keeps it.
 */
package app.inspection

import android.content.Context
import app.core.AppLogger
import media.Media
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.KeyPathEnum
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.repository.VideoRepository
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
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Class that represents an inspectonable video.
 */
class Video : Media, Validatable {
    /**
     * Label/Description for the inspection.
     */
    override var description: String? = null
    /**
     * Holds the parent element type once keyPath has read it; never reset, even if _inspectionId
     * is reassigned.
     */
    private var elementType: Int? = null

    /**
     * Class unique id
     */
    override var id: Long = 0

    /**
     * Unique identifier for the video in the database.
     */
    override var identifier: String? = null

    /**
     * Date when the video was taken.
     */
    override var date: Date? = null

    /**
     * Path + filename of the video. E.g. /videos/video.mp4
     */
    override var filePath: String? = null

    /**
     * Only importVideos sets this: the videos folder path followed directly by the file name from
     * JSON.
     */
    var absolutePath: String? = null

    /**
     * Nullable; isShowInPdf counts null as hidden.
     */
    var showInPdf: Boolean? = true

    var _inspectionId: Long? = null

    var ordering: Int? = null

    /**
     * Reads and writes ordering directly, so the two cannot diverge.
     */
    override var order: Int?
        get() = ordering
        set(value) {
            ordering = value
        }

    override var validationResult: ValidationResult? = null

    val validation: ValidationResult?
        get() = this.validationResult

    val localId: Long
        /**
         * @return Local database/storage id
         */
        get() = this.id

    /**
     * Switch the value of [showInPdf].
     */
    fun toggleShowInPdf() {
        // null is treated as false, so the first toggle of a null flag sets true.
        this.showInPdf = !(this.showInPdf ?: false)
    }

    fun getInspectionId(): Long {
        // Throws if the parent id was never assigned, as with the empty constructor before import.
        return _inspectionId!!
    }

    override fun isFlagged(): Boolean = isShowInPdf()

    fun isShowInPdf(): Boolean {
        return this.showInPdf == true
    }

    val identifierOrThrow: String
        get() = identifier!!

    /**
     * Constructor without params.
     */
    constructor()

    /**
     * Constructor for a video taken by the camera.
     *
     * @param parentId id of the inspectable that the video belongs to
     */
    constructor(parentId: Long) {
        this.identifier = VideoRepository().generateUniqueId()
        // The date is the moment of construction, unlike Photo, which receives it from the caller.
        this.date = Date()
        this._inspectionId = parentId
        this.ordering = Int.MAX_VALUE //We use this special value so it's added to the end on the order.
    }


    /**
     * No validatable children; a fresh empty list on every read.
     */
    override val children: ArrayList<Validatable>
        get() = ArrayList()

    fun hasFileOnDisk(inspectionPath: String): Boolean {
        // Uses identifier rather than filePath: inspectionPath /data/insp with identifier abc
        // checks /data/insp/Videos/abc.mp4.
        return File(inspectionPath + "/Videos/" + identifier + ".mp4").exists()
    }

    /**
     * @return Path that refers to the video to be sent to the backend.
     */
    val relativePath: String?
        get() = filePath


    override val keyPath: KeyPathEnum?
        get() {
            // Queries only while the cached type is null; if the repository returns null, the next
            // read queries again.
            if (elementType == null) {
                val inspectionRepository = InspectionableDbRepository()
                elementType = inspectionRepository.getInspectionableType(_inspectionId!!)
            }

            var keyPath: KeyPathEnum? = null

            // Parent element type: 0 building, 1 room, 2 item
            when (elementType) {
                // Types other than 0, 1 and 2 give a null key path.
                0 -> keyPath = KeyPathEnum.BUILDING_VIDEOS
                1 -> keyPath = KeyPathEnum.BUILDING_ROOMS_VIDEOS
                2 -> keyPath = KeyPathEnum.BUILDING_ROOMS_ITEMS_VIDEOS
            }

            return keyPath
        }


    /**
     * Object format in a string.
     *
     * @return String object description
     */
    override fun toString(): String {
        return "[Video #" + this.id + ": UUID=" + this.identifier +
                ", date=" + this.date + ", relativePath=" + this.relativePath +
                ", inspectionableId=" + this._inspectionId +
                ", showInPDF=" + this.showInPdf + ", ordering=" + this.ordering + ", pdfDescription=" + this.description + "]"
    }

    override fun toJSON(reduceDepth: Boolean): JSONObject {
        val json: JSONObject = JSONObject()

        // Created per call; a UTC time of 14:05:09 becomes 14:05:09 +0000 after the date part,
        // matching what importVideos parses.
        val df: DateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US)
        df.setTimeZone(TimeZone.getTimeZone("UTC"))

        try {
            // Null values are dropped by putOpt, so missing fields produce no key at all.
            json.putOpt(Keys.ID, identifier)

            if (this.date != null) {
                json.putOpt(Keys.DATE, df.format(this.date))
            }

            // Only what getLastPathSegment returns for the stored path is sent.
            json.putOpt(Keys.FILE_PATH, FileHelper.getLastPathSegment(this.relativePath))

            json.putOpt(Keys.SHOW_IN_PDF, showInPdf)

            if (validation != null) {
                json.putOpt(Keys.VALIDATION, validation!!.toJSON())
            }
        } catch (e: JSONException) {
            AppLogger.logStackTrace(e)
        }

        return json
    }

    fun toJsonSummary(): JSONObject {
        return this.toJSON(false)
    }

    /**
     * Video factory.
     */
    companion object {
        /**
         * Receive json main node with Video array and creates the data set.
         */
        fun importVideos(
            context: Context?,
            inspection: Inspection,
            jsonVideos: JSONArray,
            parentId: Long,
        ) {
            val videosToInsert: MutableList<Video> = ArrayList()
            // Same pattern and zone as toJSON, so exported dates can be read back.
            val df: DateFormat =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US)
            df.setTimeZone(TimeZone.getTimeZone("UTC"))

            for (i in 0..<jsonVideos.length()) {
                // Entries that are not objects are skipped, but i keeps counting, so later videos
                // keep their array position as ordering.
                val jsonVideo = jsonVideos.optJSONObject(i)
                if (jsonVideo != null) {
                    val video: Video = Video()

                    video.ordering = i

                    //Video's parent id
                    video._inspectionId = parentId

                    // On a parse failure the error is logged, the date stays null and the video is
                    // still kept.
                    if (jsonVideo.has(Keys.DATE) && !jsonVideo.isNull(Keys.DATE)) {
                        try {
                            video.date = df.parse(jsonVideo.optString(Keys.DATE))
                        } catch (e: ParseException) {
                            AppLogger.logStackTrace(e)
                        }
                    }

                    // context is dereferenced only here; it must be non-null whenever an entry
                    // carries a file path.
                    if (!jsonVideo.isNull(Keys.FILE_PATH)) {
                        val fileStorage = InspectionFileStorage.getInstance(context!!)
                        val videosPath = fileStorage.getVideosPath(inspection.uuid)
                        video.absolutePath = videosPath + jsonVideo.optString(Keys.FILE_PATH)

                        video.filePath =
                            FileStorage.getInstance(context).getFilePath(video.absolutePath!!)
                    }

                    // A missing path is reported as non-fatal; the video still goes into the
                    // batch.
                    if (video.filePath == null) {
                        video.logMissingPath()
                    }

                    if (!jsonVideo.isNull(Keys.ID)) {
                        video.identifier = jsonVideo.optString(Keys.ID)
                    }

                    if (!jsonVideo.isNull(Keys.SHOW_IN_PDF)) {
                        // Values that are not booleans default to true.
                        video.showInPdf = jsonVideo.optBoolean(Keys.SHOW_IN_PDF, true)
                    }

                    if (!jsonVideo.isNull(Keys.VALIDATION)) {
                        val resultJson = jsonVideo.optJSONObject(Keys.VALIDATION)
                        video.validationResult = ValidationResult.fromJSON(resultJson)
                    }

                    videosToInsert.add(video)
                }
            }

            val videoRepository = VideoRepository()
            // One repository call receives every parsed video, even those without a path.
            videoRepository.updateRemoteVideos(videosToInsert)
        }
    }

    /**
     * Keys used by both importVideos and toJSON, keeping the two formats in step.
     */
    private object Keys {
        const val ID: String = "id"
        const val DATE: String = "date"
        const val FILE_PATH: String = "filePath"
        const val SHOW_IN_PDF: String = "show_in_pdf"
        const val VALIDATION: String = "validation"
    }

    private fun logMissingPath() {
        // Logging only: the message includes toString, and no exception propagates.
        val exception = RuntimeException("Deleting a Video with relativePath null. $this")
        AppLogger.logNonFatal(exception)
    }
}

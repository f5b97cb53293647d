/*
 * Models one video tied to a damage and converts it to and from the JSON snapshot format. An
 * instance comes from the empty constructor, from a copy of a Video, or from parse. parse resolves
 * the stored file name into a local source path and stored path, and maps the original video's
 * identifier to a local id. toJSON does the reverse: it writes only the file name and turns the
 * local original id back into the remote identifier. The owning damage and the key path are looked
 * up through repositories on every read, not cached.
 */
package br.com.cylerel.vistorias.database.model

import android.content.Context
import app.core.AppLogger
import app.inspection.Video
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.model.KeyPathEnum
import br.com.cylerel.vistorias.repository.DamageRepository
import br.com.cylerel.vistorias.repository.VideoRepository
import br.com.cylerel.vistorias.storage.FileStorage
import br.com.cylerel.vistorias.util.InspectionFileStorage
import br.com.cylerel.vistorias.validation.Validatable
import br.com.cylerel.vistorias.validation.ValidationResult
import org.json.JSONException
import org.json.JSONObject
import media.Media
import java.io.File
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A video attached to a damage. The order starts at Int.MAX_VALUE, so it compares greater than any
 * explicitly assigned order until order is set.
 */
class DamageVideo : Media, Validatable {
    override var id: Long = 0
    private var damageId: Long? = null
    override var identifier: String? = null// .mp4
    override var filePath: String? = null
    private var sourcePath: String? = null
    private var originalVideoId: Long? = null
    override var date: Date? = null
    override var validationResult: ValidationResult? = null
    override var order: Int? = null
    constructor() {
        date = Date()
        order = Integer.MAX_VALUE
    }

    /**
     * Copies date, identifier, paths and validation from the given Video; id stays 0 and damageId
     * stays null, so the result is not yet linked to any damage.
     */
    constructor(toDamageVideo: Video) {
        date = toDamageVideo.date
        order = Integer.MAX_VALUE
        identifier = toDamageVideo.identifier
        filePath = toDamageVideo.filePath
        this.sourcePath = toDamageVideo.absolutePath
        this.validationResult = toDamageVideo.validation
    }

    /**
     * Queried from DamageRepository on every access, so each read costs a lookup; it is null while
     * damageId is unset.
     */
    val damage: Damage?
        get() = damageId?.let { DamageRepository().getDamage(it) }

    /**
     * Checks for <inspectionPath>/Videos/<identifier>.mp4 on disk; a null identifier makes the
     * checked name null.mp4.
     */
    fun hasVideoFile(inspectionPath: String): Boolean {
        return File("$inspectionPath/Videos/$identifier.mp4").exists()
    }

    override val description: String?
        get() = null

    val isPersistent: Boolean
        get() = true

    override val children: ArrayList<Validatable>
        get() = ArrayList()

    /**
     * Picks the key path from the type of the damage's inspectionable: 0, 1 and 2 map to the
     * building, room and item damage-video paths; no damage, no inspectionable or any other type
     * gives null.
     */
    override val keyPath: KeyPathEnum? get() {
        val inspection =
            this.damage?.getInspectionable()?.type ?: return null
        return when(inspection) {
            0 -> KeyPathEnum.BUILDING_DAMAGES_VIDEOS
            1 -> KeyPathEnum.BUILDING_ROOMS_DAMAGES_VIDEOS
            2 -> KeyPathEnum.BUILDING_ROOMS_ITEMS_DAMAGES_VIDEOS
            else -> null
        }
    }

    fun getStoredFilePath(): String? {
        return filePath
    }

    fun getDamageId(): Long {
        // Returns -1 instead of null when no damage is linked, while getDamageKey returns the raw
        // nullable value.
        return damageId ?: -1
    }

    fun setDamageId(damageId: Long?) {
        this.damageId = damageId
    }

    override fun toJSON(reduceDepth: Boolean): JSONObject {
        val snapshot = JSONObject()
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe; with
        // the zone fixed to UTC, the Z field always prints +0000, which is the pattern parse reads
        // back.
        val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        try {
            snapshot.putOpt("id", identifier)
            // Only the last path segment is written, so the snapshot holds a file name; parse
            // rebuilds the full path from the inspection's videos folder.
            snapshot.putOpt("filePath", FileHelper.getLastPathSegment(filePath))

            // The local id is swapped for the remote video's identifier, and the key is left out
            // if no such video is found.
            val originalId = originalVideoId
            if (originalId != null) {
                val originalVideo: Video? = VideoRepository().getRemoteVideo(originalId)
                if (originalVideo != null) {
                    snapshot.putOpt("originalVideoId", originalVideo.identifier)
                }
            }
            snapshot.putOpt("date", sdf.format(date!!))

            if (validationResult != null) {
                snapshot.putOpt("validation", validationResult!!.toJSON())
            }
        } catch (e: JSONException) {
            // A JSONException stops the remaining puts, and the partly filled snapshot is still
            // returned.
            AppLogger.logStackTrace(e)
        }
        return snapshot
    }

    fun toJSONFull(): JSONObject {
        return this.toJSON(false)
    }

    fun getSourcePath(): String? {
        return sourcePath
    }

    fun setSourcePath(sourcePath: String?) {
        this.sourcePath = sourcePath
    }

    fun getOriginalVideoId(): Long? = originalVideoId

    fun getDamageKey(): Long? {
        return damageId
    }

    fun getIdentifierNonNull(): String {
        return identifier!!
    }

    fun getValidation(): ValidationResult? {
        return this.validationResult
    }

    fun setOriginalVideoId(originalVideoId: Long?) {
        this.originalVideoId = originalVideoId
    }

    fun getRawIdNonNull(): Long {
        return this.id
    }

    companion object {
        /**
         * Rebuilds a video from a snapshot written by toJSON. context and inspectionUUID must be
         * non-null whenever the JSON has a filePath, and inspectionableId scopes the lookup of the
         * original video.
         */
        fun parse(
            context: Context?,
            inspectionUUID: String?,
            damageVideoJSON: JSONObject,
            inspectionableId: Long,
            order: Int
        ): DamageVideo {
            val damageVideo = DamageVideo()

            // Replaces the Int.MAX_VALUE default with the caller's position.
            damageVideo.order = order

            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // leaves the field unset.
            if (!damageVideoJSON.isNull("id")) {
                damageVideo.identifier = damageVideoJSON.optString("id")
            }

            if (!damageVideoJSON.isNull("filePath")
            ) {
                val mediaStorage = InspectionFileStorage.getInstance(context!!)

                // The source path is the inspection's videos folder with the stored file name
                // appended, and the stored filePath is then derived from it by FileStorage.
                damageVideo.setSourcePath(mediaStorage.getVideosPath(inspectionUUID!!) + damageVideoJSON.optString("filePath"))

                val fileStorage = FileStorage.getInstance(context)
                damageVideo.filePath = fileStorage.getFilePath(damageVideo.getSourcePath()!!)
            }

            if (!damageVideoJSON.isNull("originalVideoId")) {
                val identifierInspection = damageVideoJSON.optString("originalVideoId")

                val videoRepo: VideoRepository = VideoRepository()

                // The snapshot carries the original video's identifier, which is turned back into
                // a local id here, the inverse of what toJSON writes.
                damageVideo.setOriginalVideoId(videoRepo.findVideoIdByUuid(identifierInspection, inspectionableId))
            }

            if (!damageVideoJSON.isNull("validation")) {
                damageVideo.validationResult = (
                    ValidationResult.fromJSON(
                        damageVideoJSON.optJSONObject("validation")
                    )
                )
            }

            if (damageVideoJSON.has("date") && !damageVideoJSON.isNull("date")) {
                try {
                    val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US)
                    sdf.timeZone = TimeZone.getTimeZone("UTC")
                    // If parsing fails, the error is logged and date keeps the current time set by
                    // the empty constructor.
                    damageVideo.date = sdf.parse(damageVideoJSON.optString("date"))
                } catch (e: ParseException) {
                    AppLogger.logStackTrace(e)
                }
            }

            return damageVideo
        }
    }
}

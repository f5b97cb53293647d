/*
 * Models a photo attached to a damage and acts as both `Media` and `Validatable`. It can refer to
 * the photo it was derived from through `originalPhotoId`, which is resolved through
 * `PhotoRepository` and cached. `toJSON` writes only the file name and the original photo's
 * identifier. `FACTORED.fromJson` reverses this: it rebuilds the file path under the inspection's
 * photos folder and finds the original photo by that identifier. The owning damage is looked up
 * through `DamageRepository` whenever it is needed.
 */
package br.com.cylerel.vistorias.database.model

import android.content.Context
import app.core.AppLogger
import app.inspection.Photo
import media.Media
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.model.KeyPathEnum
import br.com.cylerel.vistorias.repository.DamageRepository
import br.com.cylerel.vistorias.repository.PhotoRepository
import br.com.cylerel.vistorias.storage.FileStorage
import br.com.cylerel.vistorias.util.InspectionFileStorage
import br.com.cylerel.vistorias.validation.Validatable
import br.com.cylerel.vistorias.validation.ValidationResult
import java.io.File
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

class DamagePhoto : Media, Validatable {

	var localId: Long = 0

	override var identifier: String? = null
	override var date: Date? = null

    override var order: Int? = null
    var validation: ValidationResult? = null
    var damageId: Long? = null
    var originalPhotoId: Long? = null

    private var originalPhoto: Photo? = null

    var storagePath: String? = null

	override var filePath: String? = null

    override var description: String? = null

    /**
     * Every constructor sets order to `Integer.MAX_VALUE`; `fromJson` then replaces it with the
     * photo's array index.
     */
    constructor() {
        order = Integer.MAX_VALUE
    }

    constructor(dateTaken: Date?) {
        this.date = dateTaken
        this.order = Integer.MAX_VALUE
    }
	
	/**
	 * Keeps only the original photo's id; the cached `originalPhoto` stays null until
	 * `getOriginalPhoto` loads it.
	 */
	constructor(dateTaken: Date?, originalPhoto: Photo?) {
		this.date = dateTaken
		this.order = Integer.MAX_VALUE
		this.originalPhotoId = originalPhoto?.localId
	}

	/**
	 * Copies identity, file paths and validation from an existing photo but leaves
	 * `originalPhotoId` unset.
	 */
	constructor(toDamagePhoto: Photo) {
		this.date = toDamagePhoto.date
		this.order = Integer.MAX_VALUE
		this.identifier = toDamagePhoto.identifier
		this.filePath = toDamagePhoto.filePath
		this.storagePath = toDamagePhoto.absolutePath
		this.validation = toDamagePhoto.validation
	}

    override val id: Long
        get() = localId

    /**
     * Returns -1 when there is no damage or the damage has no inspection id.
     */
    fun getInspectionableId(): Long {
        return damage?.inspectionId ?: -1L
    }

    fun isPersistent(): Boolean {
        return true
    }

    override val children: ArrayList<Validatable> get() {
        return ArrayList()
    }
	
	override val validationResult: ValidationResult? get() {
		return validation
	}

    /**
     * Each read queries the repository again; it is null when `damageId` is unset.
     */
    val damage: Damage?
        get() = if (damageId != null) {
            DamageRepository().getDamage(damageId!!)
        } else null

    /**
     * Loads the original photo once, and only for a positive id; a null or non-positive id gives
     * null.
     */
    @Synchronized
    private fun getOriginalPhoto(): Photo? {
        if (originalPhoto == null && (originalPhotoId ?: -1) > 0) {
            originalPhoto = PhotoRepository().getRemotePhotoById(originalPhotoId!!)
        }

        return originalPhoto
    }

    fun getOriginalFilePath(): String? {
        return getOriginalPhoto()?.filePath
    }

    /**
     * Null when there is no damage, or when its location type is not one of the three codes.
     */
    override val keyPath: KeyPathEnum? get() {
        // Type codes 0, 1 and 2 stand for the building, room and item levels
        return when (this.damage?.getInspectionable()?.type) {
            0 -> KeyPathEnum.BUILDING_DAMAGES_PHOTOS
            1 -> KeyPathEnum.BUILDING_ROOMS_DAMAGES_PHOTOS
            2 -> KeyPathEnum.BUILDING_ROOMS_ITEMS_DAMAGES_PHOTOS
            else -> null
        }
    }

    fun getPhotoPath(): String? {
        return filePath
    }

    /**
     * Only the last segment of `filePath` is written, and `fromJson` prefixes the photos folder to
     * it again. The original photo goes out as its identifier, looked up fresh rather than from
     * the cache, and `date` must be non-null.
     */
    override fun toJSON(reduceDepth: Boolean): JSONObject {
        val obj = JSONObject()

        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US)
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")

        try {
			obj.putOpt("id", identifier)
	        obj.run {
				putOpt("filePath", FileHelper.getLastPathSegment(filePath))
				if (originalPhotoId != null) {
					val originalPhoto = PhotoRepository().getRemotePhotoById(originalPhotoId!!)
					if (originalPhoto != null) {
						putOpt("originalPhotoId", originalPhoto.identifier)
					}
				}
				putOpt("date", simpleDateFormat.format(date!!))
				if (validation != null) {
					putOpt("validation", validation!!.toJSON())
				}
			}

        } catch (e: JSONException) {
            AppLogger.logStackTrace(e)
        }
        return obj
    }
	
	fun toJsonObject(): JSONObject {
		return toJSON(false)
	}
	
	/**
	 * Checks for "<inspectionPath>/Photos/<identifier>.jpg".
	 */
	fun fileExists(inspectionPath: String): Boolean {
		return File("$inspectionPath/Photos/$identifier.jpg").exists()
	}

	/**
	 * Throws if `identifier` is null.
	 */
	fun getRequiredIdentifier(): String {
		return identifier!!
	}

    companion object FACTORED {

        /**
         * Canonical paths resolve ".." and symbolic links. The target must lie strictly under the
         * base plus a separator, so "/data/p/../x.jpg" against "/data/p" fails. A sibling such as
         * "/data/p2/x.jpg" also fails. Any `IOException` counts as outside.
         */
        private fun isInsideFolder(base: String?, path: String): Boolean {
            return try {
                val baseDir = File(base ?: "").canonicalFile
                val target = File(path).canonicalFile
                target.path.startsWith(baseDir.path + File.separator)
            } catch (e: IOException) {
                AppLogger.logStackTrace(e)
                false
            }
        }

        /**
         * Builds the photo without storing it; the caller sets `damageId` and saves it, passing
         * the array position as `order`.
         */
        fun fromJson(
            context: Context?,
	        inspectionUUID: String?,
            damagePhotoJSON: JSONObject,
            inspectionableId: Long,
            order: Int
        ): DamagePhoto {
            val damagePhoto = DamagePhoto()
            damagePhoto.order = order

            if (!damagePhotoJSON.isNull("id")) {
                damagePhoto.identifier = damagePhotoJSON.optString("id")
            }

            // `context` and `inspectionUUID` must be non-null here. A path that resolves outside
            // the photos folder leaves both `storagePath` and `filePath` null.
            if (!damagePhotoJSON.isNull("filePath")) {
	            val fileStorage = InspectionFileStorage.getInstance(context!!)
	            val photosPath = fileStorage.getPhotosPath(inspectionUUID!!)
	            val storagePath = photosPath + damagePhotoJSON.optString("filePath")
	            if (isInsideFolder(photosPath, storagePath)) {
	                damagePhoto.storagePath = storagePath
	                damagePhoto.filePath = FileStorage.getInstance(context).getFilePath(damagePhoto.storagePath!!)
	            }
            }

            // Resolves the stored identifier to a local id within the given inspection location.
            if (!damagePhotoJSON.isNull("originalPhotoId")) {
                val identifier = damagePhotoJSON.optString("originalPhotoId")
                val repository = PhotoRepository()
                damagePhoto.originalPhotoId = repository.findPhotoIdByUuid(identifier, inspectionableId)
            }

            if (!damagePhotoJSON.isNull("validation")) {
                val jsonObject = damagePhotoJSON.optJSONObject("validation")
                damagePhoto.validation = ValidationResult.fromJSON(jsonObject)
            }

            // A missing, null or unparseable date leaves `date` null.
            if (!damagePhotoJSON.has("date") || damagePhotoJSON.isNull("date")) {
                // Nothing to do here
            } else {
	            try {
		            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US)
		            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
		            damagePhoto.date = dateFormat.parse(damagePhotoJSON.optString("date"))
	            } catch (e: ParseException) {
		            AppLogger.logStackTrace(e)
	            }
            }

            return damagePhoto
        }
    }
}

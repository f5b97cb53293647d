/*
 * Models a damage recorded against an inspection location, with cost, description, tags, type,
 * validation result, photos and videos. `toJSON` writes the damage and its stored photos and
 * videos into one JSON object. `FACTORED.fromJson` reads the same shape back, inserts the damage
 * through `DamageRepository` and then builds and saves the nested photos and videos under the new
 * local id. The inspection location is loaded on first use and cached, and `keyPath` depends on
 * it. Cost is shown and parsed with ',' as the decimal separator and '.' for grouping.
 */
package br.com.cylerel.vistorias.database.model

import android.content.Context
import app.core.AppLogger
import app.inspection.DamagePhotoWithChildren
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.CurrencyTextWatcher
import br.com.cylerel.vistorias.model.KeyPathEnum
import br.com.cylerel.vistorias.repository.DamageRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.repository.PhotoRepository
import br.com.cylerel.vistorias.repository.VideoRepository
import br.com.cylerel.vistorias.validation.Validatable
import br.com.cylerel.vistorias.validation.ValidationResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashSet
import java.util.Locale
import java.util.TimeZone

class Damage : Validatable {

    /**
     * Database row id, exposed as `id`; it stays 0 until `fromJson` gets one from
     * `insertAndGetId`.
     */
    var localId: Long = 0

    override val id: Long
        get() = localId

    var type: Type? = null
    var cost: Double? = null
    var description: String? = null
    var repairSuggestion: String? = null
    /**
     * Defaults to the time of construction; `fromJson` replaces it only when the JSON holds a date
     * it can parse.
     */
    var creationDate: Date? = Date()
    var resolved: Boolean? = false
    var tags: MutableSet<String>? = null
    var validation: ValidationResult? = null
    var inspectionId: Long? = null

	/**
	 * Filled by `getInspectionable` on first call and reused after that.
	 */
	private var inspectionable: InspectionLocation? = null

    override val validationResult: ValidationResult? get() {
        return validation
    }

    /**
     * Builds the pattern from a string resource and forces ',' for decimals and '.' for grouping,
     * so the output uses those separators whatever the device locale; returns null when no cost is
     * set.
     */
    fun getFormattedCost(context: Context): String? {
        if (cost == null) {
            return null
        }
        val symbols = DecimalFormatSymbols(Locale.getDefault())
        symbols.decimalSeparator = ','
        symbols.groupingSeparator = '.'
        val formatter = DecimalFormat(context.getString(R.string.text_format_value_brazilian), symbols)

        return try {
            formatter.format(cost)
        } catch (e: ParseException) {
            AppLogger.logStackTrace(e)
            null
        }

    }

    /**
     * Returns an empty string when there is no cost; otherwise prefixes "R$ " to the
     * `CurrencyTextWatcher` result, so a context is required whenever cost is set.
     */
    fun getCostText(context: Context?): String {
        if (cost == null) {
            return ""
        }

        return "R$ " + CurrencyTextWatcher.formatCurrency(context!!, cost!!)
    }

    /**
     * Uses the same pattern and separators as `getFormattedCost`, so its output parses back:
     * "1.234,5" gives 1234.5.
     */
    fun setCostText(s: String, context: Context) {
        val symbols = DecimalFormatSymbols(Locale.getDefault())
        symbols.decimalSeparator = ','
        symbols.groupingSeparator = '.'
        val formatter = DecimalFormat(context.getString(R.string.text_format_value_brazilian), symbols)

        var value: Double? = null
        try {
            value = formatter.parse(s)?.toDouble()
        } catch (e: ParseException) {
            AppLogger.logStackTrace(e)
        }
        // Assigned even when parsing failed, so unparseable text clears any earlier cost to null.
        cost = value

    }

    /**
     * Queries the repository on every access, so the list reflects the current stored photos.
     */
    override val children: ArrayList<Validatable> get() {
        return ArrayList(PhotoRepository().getPhotosByDamage(id))
    }

    val photos: List<DamagePhotoWithChildren>
        get() = PhotoRepository().getDamageRecords(id)

    /**
     * Synchronized so concurrent first calls load the location only once; `inspectionId` must be
     * set before the first call.
     */
    @Synchronized
    fun getInspectionable(): InspectionLocation {
        if (inspectionable == null) {
            val db = InspectionableDbRepository()
            inspectionable = db.getInspectionable(inspectionId!!)
        }

        return inspectionable!!
    }

    /**
     * Reading this triggers the lazy location load; type codes outside 0 to 2 give null.
     */
    override val keyPath: KeyPathEnum? get() {
        // Type codes 0, 1 and 2 stand for the building, room and item levels
        return when (getInspectionable().type) {
            0 -> KeyPathEnum.BUILDING_DAMAGES
            1 -> KeyPathEnum.BUILDING_ROOMS_DAMAGES
            2 -> KeyPathEnum.BUILDING_ROOMS_ITEMS_DAMAGES
            else -> null
        }
    }

    /**
     * Dates go out in UTC as "yyyy-MM-dd HH:mm:ss Z", the format `fromJson` parses, and
     * `creationDate` must be non-null here.
     */
    override fun toJSON(reduceDepth: Boolean): JSONObject {
        val obj = JSONObject()

        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US)
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")

        try {
            // Strips NUL characters and writes the cleaned text back to the field as well as into
            // the JSON.
            description = description?.replace("\u0000", "")
            obj.putOpt("description", if (description.isNullOrEmpty()) "" else description)
            obj.putOpt("creationDate", simpleDateFormat.format(creationDate!!))
            // `putOpt` skips null values, so "cost" and "resolved" are left out when unset.
            obj.putOpt("cost", cost)
            obj.putOpt("resolved", resolved)

            if(!repairSuggestion.isNullOrBlank()) {
                obj.putOpt("repairSuggestion", repairSuggestion)
            }

            if (validation != null) {
                obj.putOpt("validation", validation!!.toJSON())
            }

            if (tags != null && !tags!!.isEmpty()) {
                val jsonArray = JSONArray(tags)
                obj.putOpt("tags", jsonArray)
            }
            
            // `DEFAULT` is left out, and a missing "type" leaves the type null when `fromJson`
            // reads it back.
            if (type != null && type !== Type.DEFAULT) {
                obj.putOpt("type", type!!.toString())
            }

            // Each photo serialises itself; the "damagePhotos" key is present only when this
            // damage has at least one stored photo.
            val photos = PhotoRepository().getPhotosByDamage(id)
            if (photos.isNotEmpty()) {
                val jsonArray = JSONArray()
                for (photo in photos) {
                    jsonArray.put(photo.toJsonObject())
                }
                obj.putOpt("damagePhotos", jsonArray)
            }

            // Videos follow the same rule, using their full JSON form.
            val videos = VideoRepository().getVideosByDamage(id)
            if (videos.isNotEmpty()) {
                val jsonArray = JSONArray()
                for (video in videos) {
                    jsonArray.put(video.toJSONFull())
                }
                obj.putOpt("damageVideos", jsonArray)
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
     * Holds the string written to JSON; `DEFAULT` carries null, so its `toString` is "".
     */
    enum class Type private constructor(var type: String?) {
        DEFAULT(null),
        GENERAL("general");


        override fun toString(): String {
            return type ?: ""
        }

        companion object {
        	/**
        	 * Matches "general" in lower or upper case only; null and every other value, such as
        	 * "General", map to `DEFAULT`.
        	 */
        	fun parse(type: String?): Type {
        		return when (type) {
			        null -> DEFAULT
			        "general" -> GENERAL
			        "GENERAL" -> GENERAL
					else -> DEFAULT
		        }
	        }
        }
    }

    companion object FACTORED {

        /**
         * Turns commas into dots and pads the cents: "12" becomes "12.00", "12,5" becomes "12.50"
         * and "12.34" stays as it is; null or empty input gives null.
         */
        private fun normalizeCost(cost: String?): String? {
            if (cost == null || cost.isEmpty()) {
                return null
            }

            var normalized = cost.replace(",", ".")
            val indexOfDot = normalized.indexOf(".")
            if (indexOfDot == -1) {
                normalized += ".00"
            } else {
                val cents = normalized.substring(indexOfDot + 1)
                if (cents.length < 2) {
                    normalized += "0"
                }
            }

            return normalized
        }

        /**
         * Order matters: scalar fields are read first, the damage is then inserted to get its
         * local id, and only then are photos and videos built, since each one is linked through
         * that id.
         */
        fun fromJson(
            context: Context?,
	        inspectionUUID: String?,
            damageJSON: JSONObject,
            inspectionable: InspectionLocation
        ): Damage {
            val damage = Damage()

            // A missing or null date keeps the construction time; an unparseable one is logged and
            // also keeps it.
            if (!damageJSON.has("creationDate") || damageJSON.isNull("creationDate")) {
        	    // Nothing to do here
            } else {
	            try {
		            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US)
		            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
		            damage.creationDate = dateFormat.parse(damageJSON.optString("creationDate"))
	            } catch (e: ParseException) {
		            AppLogger.logStackTrace(e)
	            }
            }

            if (!damageJSON.isNull("description")) {
                damage.description = damageJSON.optString("description")
            }

            if (!damageJSON.isNull("cost")) {
                // `optString` accepts both a JSON number and a string, so 150 becomes "150", then
                // "150.00", then 150.0.
                val jsonCost = damageJSON.optString("cost")
                val cost = normalizeCost(jsonCost)
                damage.cost = java.lang.Double.valueOf(cost!!)
            }

            if (!damageJSON.isNull("repairSuggestion")) {
                damage.repairSuggestion = damageJSON.optString("repairSuggestion")
            }

            if (!damageJSON.isNull("tags")) {
                // A `LinkedHashSet` keeps the JSON order and drops repeated tags; if the value is
                // not an array, the set stays empty.
                damage.tags = LinkedHashSet()
                val jsonArray = damageJSON.optJSONArray("tags")
                if (jsonArray != null) {
                    val length = jsonArray.length()
                    for (i in 0 until length) {
	                    damage.tags?.add(jsonArray.optString(i))
                    }
                }
            }

            if (!damageJSON.isNull("type")) {
                damage.type = Type.parse(damageJSON.optString("type"))
            }

            if (!damageJSON.isNull("resolved")) {
                damage.resolved = damageJSON.optBoolean("resolved")
            }

            if (!damageJSON.isNull("validation")) {
                val jsonObject = damageJSON.optJSONObject("validation")
                damage.validation = ValidationResult.fromJSON(jsonObject)
            }

            // Set before the insert so the stored row carries its link to the inspection location.
            damage.inspectionId = inspectionable.id3
            // The returned id becomes `localId`, which the photos and videos below use as their
            // damage id.
            damage.localId = DamageRepository().insertAndGetId(damage)

            if (!damageJSON.isNull("damagePhotos")) {
                val damagePhotos = ArrayList<DamagePhoto>()
                val photosArray = damageJSON.optJSONArray("damagePhotos")

                var jsonObject: JSONObject
                var photo: DamagePhoto
                // A malformed entry is logged and skipped while the rest are still saved; each
                // photo's order is its array index, so a skipped entry leaves a gap.
                for (i in 0 until photosArray!!.length()) {
                    try {
                        jsonObject = photosArray.getJSONObject(i)
                        photo = DamagePhoto.FACTORED.fromJson(context, inspectionUUID, jsonObject, inspectionable.id3, i)
                        photo.damageId = damage.localId
                        damagePhotos.add(photo)
                    } catch (e: JSONException) {
                        AppLogger.logCrash(e)
                    }

                }

                // All parsed photos are saved in one call after the loop.
                PhotoRepository().updateModelPhotos(damagePhotos)
            }

            if (!damageJSON.isNull("damageVideos")) {
                val damageVideos = ArrayList<DamageVideo>()
                val videosArray = damageJSON.optJSONArray("damageVideos")

                var jsonObject: JSONObject
                var video: DamageVideo
                val length = videosArray!!.length()
                // Videos follow the same per-entry handling as photos, with the array index as
                // order.
                for (i in 0 until length) {
                    try {
                        jsonObject = videosArray.getJSONObject(i)
                        video = DamageVideo.parse(context, inspectionUUID, jsonObject, inspectionable.id3, i)
                        video.setDamageId(damage.localId)
                        damageVideos.add(video)
                    } catch (e: JSONException) {
                        AppLogger.logCrash(e)
                    }

                }

                // All parsed videos are saved in one call after the loop.
                VideoRepository().updateModelVideos(damageVideos)
            }

            return damage
        }
    }
}

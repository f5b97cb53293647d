/*
 * Represents one node of an inspection's location tree, whose type 0, 1 or 2 is read as building,
 * room or item by typeName and toConcrete. id3 is the key for every repository lookup. Photos,
 * videos and details are fetched anew on each read. Damages and parent are loaded once on first
 * read and then cached behind @Synchronized getters, and addDamage persists a damage and appends
 * it to that same cached list. toJSONWithFields serialises a chosen subset of fields, and
 * toConcrete turns a generic row into the matching subclass.
 */
package br.com.cylerel.vistorias.database.model

import android.content.Context
import app.core.AppLogger
import app.inspection.Detail
import app.inspection.Photo
import app.inspection.Video
import br.com.cylerel.vistorias.model.Building
import br.com.cylerel.vistorias.model.BuildingRoomItem
import br.com.cylerel.vistorias.model.Evaluation
import br.com.cylerel.vistorias.model.Room
import br.com.cylerel.vistorias.repository.DamageRepository
import br.com.cylerel.vistorias.repository.DetailRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.repository.PhotoRepository
import br.com.cylerel.vistorias.repository.VideoRepository
import br.com.cylerel.vistorias.validation.ValidationResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class InspectionLocation {
    /**
     * Local key passed to the photo, video, detail and damage repositories.
     */
    var id3: Long = 0
    var type: Int? = 0
    var name: String? = null
    var label: String? = null
    var description: String? = null
    var subtitle: String? = null
    var observation: String? = null
    var position: Int? = null
    /**
     * Read by the parent getter, which requires it to be non-null.
     */
    var parentId: Long? = 0
    var secondsSpent: Int? = null
    var validation: ValidationResult? = null
    /**
     * Each read of photos, videos or details runs a new repository query, so a caller that reuses
     * the result should hold it in a local, as toJSONWithFields does for details.
     */
    val photos: List<Photo>
        get() = PhotoRepository().getRemotePhotosByInspectionable(id3)

    fun getPhotosForPdf(toPDF: Boolean): List<Photo> {
        return PhotoRepository().getRemotePhotosByInspectionable(id3, toPDF)
    }

    val videos: List<Video>
        get() = VideoRepository().getRemoteVideosByInspectionable(id3)

    val details: List<Detail>
        get() = DetailRepository().getDetailsByParentId(id3)
    var code: String? = null
    /**
     * Filled from condition the first time it is read while null, and then kept. A later change to
     * condition leaves the color as it was unless resolveColorCode runs or the field is set back
     * to null. For example, condition "Bom" gives "#98B10F", while null or any unlisted value
     * gives "#52555C".
     */
    var colorCode: String? = null
        get() {
            if (field == null) {
                when (condition) {
                    "Novo" -> field = "#559AAA"
                    "Bom" -> field = "#98B10F"
                    "Regular" -> field = "#E7AF04"
                    "Ruim" -> field = "#C62C13"
                    else -> field = "#52555C"
                }
            }
            return field
        }
    /**
     * Cache behind damages; null means the damages have not been loaded yet, which is what
     * hasDamages reports.
     */
    private var loadedDamages: MutableList<Damage>? = null
    var condition: String? = null
    var score: Double? = null
    var reference: String? = null
    var tags: MutableSet<String>? = null
    var area: Double? = null
    var metadata: Evaluation? = null
    var parent: InspectionLocation? = null
        /**
         * Loaded once from the repository by parentId, and the private setter leaves this getter
         * as the only writer. It throws if parentId is null or if the lookup returns null.
         */
        @Synchronized
        get() {
            if (field == null) {
                field = InspectionableDbRepository().getInspectionable(parentId!!)
            }
            return field!!
        }
        private set

    val damages: MutableList<Damage>
        /**
         * The returned list is the cache itself, so additions by addDamage or by callers last
         * across reads, while later database changes are not seen.
         */
        @Synchronized
        get() {
            if (loadedDamages == null) {
                loadedDamages = DamageRepository().getDamagesByInspectionable(id3).toMutableList()
            }
            return loadedDamages!!
        }

    fun addDamage(damage: Damage, shouldPersist: Boolean): Long {
        damage.inspectionId = id3
        // Load the stored damages before inserting, so the new one is not read back and added twice.
        val currentDamages = damages
        // add to db
        if (shouldPersist) {
            // A localId of 0 or less is treated as not yet stored, so the damage is inserted and
            // takes the new id; otherwise the existing row is updated.
            if (damage.localId <= 0) {
                damage.localId = DamageRepository().insertAndGetId(damage)
            } else {
                DamageRepository().update(damage)
            }
        }
        // DEFAULT damages go to the front of the cached list and all others to the end.
        if (damage.type == Damage.Type.DEFAULT) {
            currentDamages.add(0, damage)
        } else {
            currentDamages.add(damage)
        }
        // When nothing is persisted, the returned localId is whatever the damage already had.
        return damage.localId
    }

    protected fun loadDamages(context: Context?, inspectionUUID: String?, damagesJSON: JSONArray?) {
        if (damagesJSON != null) {
            // Each element is passed to Damage.fromJson together with this location. A malformed
            // element is logged and skipped so the rest still load, and a null array does nothing.
            for (i in 0 until damagesJSON.length()) {
                try {
                    val damageJSON = damagesJSON.getJSONObject(i)
                    Damage.fromJson(context, inspectionUUID, damageJSON, this)
                } catch (e: JSONException) {
                    AppLogger.logCrash(e)
                }
            }
        }
    }

    val typeName: String
        get() {
            return when (type) {
                0 -> "building"
                1 -> "room"
                2 -> "item"
                else -> ""
            }
        }
    val path: String
        get() {
            // Only the three subclasses produce a path; a plain InspectionLocation gets an empty
            // string.
            when (this) {
                is Building -> return "inspection(" + getStringId() + ")/building"
                is Room -> return "inspection/building/room(" + name + ")"
                is BuildingRoomItem -> return "inspection/building/room/item(" + name + ")"
            }
            return ""
        }
    /**
     * Removes the listed unsafe characters and a leading dot, trims, collapses runs of spaces and
     * upper-cases the first character; for example, label "./sala  1" becomes "Sala 1". Throws if
     * label is null.
     */
    val safeName: String
        get() {
            // the second split takes "\\s+" as a literal delimiter, not as a pattern
            return label!!.replace("[/:*?<>|&,#$!+\\{}&\\[\\]\\\\'\"]|(^\\.)".toRegex(), "").trim { it <= ' ' }.replace(" +".toRegex(), " ").split("\\s+")
                .fold(StringBuilder()) { builder, string -> builder.append(string).append(" ") }.toString()
                .trim { it <= ' ' }.mapIndexed { index, c -> if (index == 0) c.uppercaseChar() else c }
                .joinToString("")
        }

    /**
     * A null fields list selects every key; otherwise only the named keys are written. reduceDepth
     * cuts details down to their label and replaces each damage, photo and video with an empty
     * object, which keeps the counts. A JSONException stops the remaining keys, and the partial
     * snapshot is returned.
     */
    protected fun toJSONWithFields(fields: List<String>?, reduceDepth: Boolean): JSONObject {
        val snapshot = JSONObject()
        try {
            if (fields == null || fields.contains("name")) {
                snapshot.putOpt("name", name)
            }
            if (fields == null || fields.contains("label")) {
                // label is written only when name is non-null and differs from it.
                if (name != null && name != label) {
                    snapshot.putOpt("label", label)
                }
            }
            if (fields == null || fields.contains("observation")) {
                if (observation != null) {
                    // NUL characters are stripped from the field itself, not only from the output,
                    // so serialising changes this object.
                    observation = observation!!.replace("\u0000", "")
                }
                snapshot.putOpt("observation", observation)
            }
            if (fields == null || fields.contains("secondsSpent")) {
                snapshot.putOpt("secondsSpent", secondsSpent)
            }

            if (fields == null || fields.contains("details")) {
                val details: List<Detail> = details
                val psRatingsJSON = JSONArray()
                for (rating in details) {
                    if (reduceDepth) {
                        psRatingsJSON.put(rating.toJsonFiltered(listOf("label")))
                    } else {
                        psRatingsJSON.put(rating.toJsonFiltered())
                    }
                }
                snapshot.putOpt("details", psRatingsJSON)
            }

            if (fields == null || fields.contains("damages")) {
                // damages and videos are left out when empty, whereas photos and details are
                // written even as empty arrays.
                if (damages.isNotEmpty()) {
                    val psDamagesJSON = JSONArray()
                    for (damage in damages) {
                        if (reduceDepth) {
                            psDamagesJSON.put(JSONObject())
                        } else {
                            psDamagesJSON.put(damage.toJsonObject())
                        }
                    }
                    snapshot.putOpt("damages", psDamagesJSON)
                }
            }

            if (fields == null || fields.contains("photos")) {
                val psPhotosJSON = JSONArray()
                for (photo in photos) {
                    if (reduceDepth) {
                        psPhotosJSON.put(JSONObject())
                    } else {
                        psPhotosJSON.put(photo.toJsonSummary())
                    }
                }
                snapshot.putOpt("photos", psPhotosJSON)
            }

            if (fields == null || fields.contains("videos")) {
                if (videos.isNotEmpty()) {
                    val psVideosJSON = JSONArray()
                    for (video in videos) {
                        if (reduceDepth) {
                            psVideosJSON.put(JSONObject())
                        } else {
                            psVideosJSON.put(video.toJsonSummary())
                        }
                    }
                    snapshot.putOpt("videos", psVideosJSON)
                }
            }

            if (fields == null || fields.contains("validation")) {
                if (validation != null) {
                    snapshot.putOpt("validation", validation!!.toJSON())
                }
            }

            if (fields == null || fields.contains("tags")) {
                if (tags != null && tags!!.isNotEmpty()) {
                    snapshot.putOpt("tags", JSONArray(tags))
                }
            }
        } catch (e: JSONException) {
            AppLogger.logStackTrace(e)
        }
        return snapshot
    }

    /**
     * The name a report or list shows for this location.
     */
    open val displayName: String?
        get() = label

    /**
     * Throws unless a subclass overrides it.
     */
    open fun duplicate(context: Context): InspectionLocation {
        throw RuntimeException("duplicate method not implemented")
    }

    fun toConcrete(): InspectionLocation {
        // Type 0 gives Building and type 1 gives Room; any other value, including 2, gives
        // BuildingRoomItem. type and parentId must be non-null.
        val concreteInspectionLocation: InspectionLocation = when (type) {
            0 -> Building()
            1 -> Room()
            else -> BuildingRoomItem()
        }
        concreteInspectionLocation.id3 =  id3
        concreteInspectionLocation.type =  type!!
        concreteInspectionLocation.name =  name
        concreteInspectionLocation.label =  label
        concreteInspectionLocation.observation =  observation
        concreteInspectionLocation.parentId =  parentId!!
        concreteInspectionLocation.position =  position
        concreteInspectionLocation.secondsSpent =  secondsSpent
        concreteInspectionLocation.validation =  validation
        concreteInspectionLocation.description =  description
        concreteInspectionLocation.subtitle =  subtitle
        concreteInspectionLocation.code =  code
        concreteInspectionLocation.reference =  reference
        // The tags set is shared by reference with this object, not copied.
        concreteInspectionLocation.tags =  tags
        concreteInspectionLocation.area =  area
        // condition, colorCode, metadata and score are copied only to items. The damage and parent
        // caches are not copied, so the new object loads them again.
        if (concreteInspectionLocation is BuildingRoomItem) {
            concreteInspectionLocation.colorCode = colorCode
            concreteInspectionLocation.condition = condition
            concreteInspectionLocation.metadata = metadata
            concreteInspectionLocation.score = score
        }
        return concreteInspectionLocation
    }

    /**
     * Unlike the colorCode getter, this always recomputes the color from the current condition and
     * overwrites any earlier value.
     */
    fun resolveColorCode() {
        when (condition) {
            "Novo" -> colorCode = "#559AAA"
            "Bom" -> colorCode = "#98B10F"
            "Regular" -> colorCode = "#E7AF04"
            "Ruim" -> colorCode = "#C62C13"
            else -> colorCode = "#52555C"
        }
    }

    /**
     * Throws unless a subclass overrides it.
     */
    open fun getSummary(): String {
        throw RuntimeException("Not Implemented")
    }

    override fun toString(): String {
        val classString =this.javaClass.simpleName
        return "$classString: $label (type: $name)[${this.hashCode()}]"
    }

    fun hasDamages(): Boolean {
        // True once damages has been read or addDamage has been called, even if the list is empty,
        // so it does not mean that any damage exists.
        return this.loadedDamages != null
    }

    companion object
}

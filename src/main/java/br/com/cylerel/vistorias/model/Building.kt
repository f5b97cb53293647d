/*
 * Models a building inspection location and moves its data between JSON, the inherited
 * InspectionLocation fields and the repositories. readFromJson maps the building keys onto those
 * fields: "id" goes to description, with a stripped copy in subtitle; "area" goes to code with a
 * comma decimal; "type" goes to reference. toJsonFiltered maps them back. importBuilding in the
 * companion drives a full import. It reads the JSON, reuses the id of any building the inspection
 * already has, and otherwise assigns a new id before importing photos, videos, details, damages
 * and rooms under building.id. children gathers rooms, media, damages, details and general info
 * for validation, querying the repositories on every access.
 */
package br.com.cylerel.vistorias.model

import android.content.Context
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.repository.GeneralInfoRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.validation.Validatable
import br.com.cylerel.vistorias.validation.ValidationResult
import app.core.AppLogger
import app.inspection.Detail
import app.inspection.Photo
import app.inspection.Video
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import util.TextNormalizer

class Building(): InspectionLocation(), Validatable {

    override val id: Long
        get() = id3

    /**
     * parentId and type are set before the id lookup, because the repository receives this object.
     */
    constructor(parentId: Long): this() {
        this.parentId = parentId
        type = 0
        id3 = InspectionableDbRepository().getInspectionableId(this)
    }

    override val keyPath get() = KeyPathEnum.BUILDING

    /**
     * Falls back to a fresh empty ValidationResult when no "validation" object was read.
     */
    override val validationResult get() = validation ?: ValidationResult()

    fun getStringId(): String? {
        return description
    }

    fun getSanitizedId(): String? {
        return subtitle
    }

    fun getRooms(): List<Room> {
        return InspectionableDbRepository().getRoomsByBuilding(id)
    }

    /**
     * Copies only the four identity fields; id3, parentId, media, damages and tags are left
     * untouched.
     */
    fun copyFrom(anotherBuilding: Building){
        description = anotherBuilding.description
        subtitle = anotherBuilding.subtitle
        code = anotherBuilding.code
        reference = anotherBuilding.reference
    }

    fun readFromJson(jsonBuilding: JSONObject) {
        // Each isNull check skips keys that are absent or JSON null, so the current value of that
        // field is kept.
        if (!jsonBuilding.isNull("observation")) {
            this.observation = jsonBuilding.optString("observation")
        }

        if (!jsonBuilding.isNull("secondsSpent")) {
            this.secondsSpent = jsonBuilding.optInt("secondsSpent")
        }

        this.type = 0

        if (!jsonBuilding.isNull("area")) {
            // The area is stored with a comma decimal. "12.5" becomes "12,5", "12" becomes "12,0",
            // and "12,5" or an empty string stays as read.
            this.code = jsonBuilding.optString("area")
            // Se não tiver vírgula, acrescentar ",0"
            if (this.code!!.indexOf(",") == -1 && this.code!!.length > 0) {
                // Verificar se tem ponto (troca por vírgula) ou não tem (adiciona ",0" ao final)
                this.code = if (this.code!!.indexOf(".") != -1) this.code!!.replace(".", ",") else this.code + ",0"
            }
        }

        if (!jsonBuilding.isNull("type")) {
            this.reference = jsonBuilding.optString("type")
        }

        if (!jsonBuilding.isNull("id")) {
            this.description = jsonBuilding.optString("id")
            // The subtitle is the identifier passed to stripPattern with a pattern matching / : *
            // ? < > | & , # $ ! + { } [ ] \ ' " and a leading dot.
            this.subtitle = this.description?.let { TextNormalizer.stripPattern(it, "[/:*?<>|&,#$!+\\{}&\\[\\]\\\\\'\"]|(^\\.)") } ?: ""
        }

        // Validation
        if (!jsonBuilding.isNull("validation")) {
            val validationJson = jsonBuilding.optJSONObject("validation")
            this.validation = ValidationResult.fromJSON(validationJson)
        }

        // Tags
        val tagsJson = jsonBuilding.optJSONArray("tags")

        if (tagsJson != null) {
            // A null or empty tag set is replaced by a new insertion-ordered set. A non-empty set
            // keeps its tags, and the JSON tags are appended to it.
            if (this.tags == null || this.tags!!.isEmpty()) {
                this.tags = linkedSetOf()
            }

            for (i in 0 until tagsJson.length()) {
                this.tags?.add(tagsJson.optString(i))
            }
        }
    }

    override val displayName: String?
        get() = this.description

    fun setIdentifier(id: String?){
        this.description = id
        this.subtitle = TextNormalizer.stripPattern(id, "[/:*?<>|&,#$!+\\{}&\\[\\]\\\\\'\"]|(^\\.)")
    }

    /**
     * A null fieldsFilter means every field is written. With reduceDepth set, the repository
     * builds the whole JSON and nothing below runs.
     */
    fun toJsonFiltered(fieldsFilter: ArrayList<String>?, reduceDepth: Boolean): JSONObject {

        if(reduceDepth) return InspectionableDbRepository().buildingToJson(fieldsFilter, this)

        val buildingJson = this.toJSONWithFields(fieldsFilter, reduceDepth)

        try {

            if (fieldsFilter == null || fieldsFilter.contains("id")) buildingJson.putOpt("id", this.description)

            if (fieldsFilter == null || fieldsFilter.contains("type")) buildingJson.putOpt("type", this.reference)

            if (fieldsFilter == null || fieldsFilter.contains("area")) {
                // The comma decimal is turned back into a dot, so "12,5" is exported as "12.5". A
                // null or empty area writes no "area" key.
                if (this.code != null && this.code!!.length > 0) buildingJson.putOpt("area", this.code!!.replace(",", "."))
            }

            if (fieldsFilter == null || fieldsFilter.contains("rooms")){
                val roomsArray = JSONArray()
                val subFields = listOf("name")
                getRooms().forEach { room ->
                    if (reduceDepth){
                        roomsArray.put(room.toJSONFiltered(subFields, true))
                    } else roomsArray.put(room.getJsonFull())
                }
                buildingJson.putOpt("rooms", roomsArray)
            }

        } catch (e: JSONException) {
            // On a JSONException the partly filled object is still returned.
            AppLogger.logStackTrace(e)
        }

        return buildingJson
    }

    /**
     * The order is rooms, then photos, damages and details, then the general info of the parent
     * inspection when parentId is set.
     */
    override val children: ArrayList<Validatable> get() {
        val children = ArrayList<Validatable>(getRooms())
        children.addAll(this.photos)
        children.addAll(this.damages)
        children.addAll(this.details)
        this.parentId?.let { children.addAll(GeneralInfoRepository().findByInspection(it)) }
        return children
    }

    override fun toJSON(reduceDepth: Boolean): JSONObject {
        return this.toJsonFiltered(null, reduceDepth)
    }

    companion object BuildingCompanion {

        /**
         * Synchronized on the companion, so two imports cannot both pass the existing-building
         * check and then create a second building for the same inspection.
         */
        @Synchronized
        fun importBuilding(context: Context?, inspection: Inspection, jsonBuilding: JSONObject) {

            // BUILDING
            val building = Building()

            building.readFromJson(jsonBuilding)
            building.parentId = inspection.id

            // Verificar se tem apenas um imóvel
            val repository = InspectionableDbRepository()
            val oldBuilding = repository.getBuilding(inspection.id)

            // An inspection keeps a single building. The new data takes over the old id3 and
            // becomes the current building. The method then returns, so media, details, damages
            // and rooms from this JSON are not imported.
            if (oldBuilding != null) {
                // Manter imóvel
                AppLogger.logNonFatal(Exception("Trying to insert more than one building in a inspection"))
                building.id3 = oldBuilding.id3
                inspection.setCurrentBuilding(building)
                return
            }

            // The id must be assigned before the imports below, since each of them is keyed by
            // building.id.
            building.id3 = InspectionableDbRepository().getInspectionableId(building)
            inspection.setCurrentBuilding(building)

            // PHOTOS
            val photosJson = jsonBuilding.optJSONArray("photos")

            if (photosJson != null) {
                Photo.importPhotos(context, inspection, photosJson, building.id)
            }

            // VIDEOS
            val videosJson = jsonBuilding.optJSONArray("videos")

            if (videosJson != null) {
                Video.importVideos(context, inspection, videosJson, building.id)
            }

            // DETAILS
            val detailsJson = jsonBuilding.optJSONArray("details")

            if (detailsJson != null) {
                Detail.importAll(detailsJson, building.id)
            }

            // DAMAGES
            val damagesJson = jsonBuilding.optJSONArray("damages")

            building.loadDamages(context, inspection.uuid, damagesJson)

            // Se o arquivo não possuir o campo rooms, não é importado, mas não cria erro
            val roomsJson = jsonBuilding.optJSONArray("rooms")

            if (roomsJson != null) {
                // Array entries that are not objects are skipped. Each room receives its array
                // index i.
                for (i in 0 until roomsJson.length()) {
                    val roomJson = roomsJson.optJSONObject(i)
                    if (roomJson != null) {
                        Room.fromJson(context, inspection, roomJson, building.id, i)
                    }
                }
            }
        }
    }
}

/*
 * Models the room level of an inspection's location tree: a room is a location of type 1 that owns
 * building room items as well as photos, damages and details, and it is identified by its id3
 * database id. The PARSER companion builds rooms from JSON, saving each room to get its id3 before
 * importing media, details, items and damages under that id. Rooms can be duplicated together with
 * their items into a parent. JSON output comes either from the repository in reduced form or from
 * the base location fields plus a full items array, and children feeds validation.
 */
package br.com.cylerel.vistorias.model

import android.content.Context
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.database.model.InspectionLocation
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

class Room : InspectionLocation(), Validatable {

    /**
     * Every room has type 1; fromJson sets it again after reading the JSON fields.
     */
    init {
        this.type = 1
    }

    /**
     * Creates a new room under roomParentId with the same name and label and an empty observation,
     * and keeps the position only when savePosition is true. It saves the new room to obtain its
     * id3 and then copies each item of this room into it.
     */
    fun copyRoom(context: Context, roomParentId: Long, savePosition: Boolean): InspectionLocation {
        val copy = Room()
        copy.parentId = roomParentId
        copy.name = name
        copy.label = label
        copy.observation = null
        copy.position = if (savePosition) {
            position
        } else {
            null
        }
        // The copy must be saved before the loop, because each copied item is attached to
        // copy.id3.
        copy.id3 = InspectionableDbRepository().getInspectionableId(copy)
        // Items are read by this room's id3, the source of the copy.
        for (item in InspectionableDbRepository().getItemsByRoom(id3)) {
            item.copyItem(context, copy.id3, true)
        }
        return copy
    }

    fun getItems(): List<BuildingRoomItem> {
        return InspectionableDbRepository().getItemsByRoom(id3)
    }

    fun getJsonFull(): JSONObject {
        return this.toJSON(false)
    }

    /**
     * Built anew on every read, with items queried from the database first and then photos,
     * damages and details appended.
     */
    override val children: ArrayList<Validatable> get() {
        val children = ArrayList<Validatable>(getItems())
        children.addAll(photos)
        children.addAll(damages)
        children.addAll(details)
        return children
    }

    /**
     * Validation identifies a room by its id3.
     */
    override val id: Long get() {
        return id3
    }

    override val keyPath: KeyPathEnum get() {
        return KeyPathEnum.BUILDING_ROOMS
    }

    override val validationResult: ValidationResult? get() {
        return validation
    }

    override fun toJSON(reduceDepth: Boolean): JSONObject {
        return toJSONFiltered(null, reduceDepth)
    }

    /**
     * With reduceDepth the repository builds the JSON. Otherwise the base location fields are
     * written through fieldsFilter, and every item is added in full when fieldsFilter is null or
     * lists items.
     */
    fun toJSONFiltered(fieldsFilter: List<String>?, reduceDepth: Boolean): JSONObject {
        return if (reduceDepth) {
            InspectionableDbRepository().roomToJson(fieldsFilter, this)
        } else {
            val roomJson = super.toJSONWithFields(fieldsFilter, reduceDepth)
            try {
                if (fieldsFilter == null || fieldsFilter.contains("items")) {
                    val items = JSONArray()
                    val filter = listOf("name")

                    for (item in this.getItems()) {
                        if (reduceDepth) {
                            items.put(item.toJSONFiltered(filter, reduceDepth))
                        } else {
                            items.put(item.toJSONFiltered())
                        }
                    }
                    roomJson.putOpt("items", items)
                }
            } catch (e: JSONException) {
                // A JSON error while adding items is logged, and the room JSON built so far is
                // still returned.
                AppLogger.logStackTrace(e)
            }
            roomJson
        }
    }

    override val displayName: String?
        get() = this.label

    /**
     * Duplicates into the room's own parent without keeping its position; parentId must be set or
     * the !! throws.
     */
    override fun duplicate(context: Context): InspectionLocation {
        return this.copyRoom(context, parentId!!, false)
    }

    companion object PARSER {

        /**
         * Reads one room from JSON and saves it under parentId at the given position; a null
         * roomJson does nothing. When label is missing or null it falls back to the name.
         */
        fun fromJson(context: Context?, inspection: Inspection, roomJson: JSONObject?, parentId: Long, position: Int) {
            if (roomJson != null) {
                val room = Room()
                if (!roomJson.isNull("name")) room.name = roomJson.optString("name")
                if (!roomJson.isNull("label"))
                    room.label = roomJson.optString("label")
                else
                    room.label = room.name
                if (!roomJson.isNull("observation")) room.observation = roomJson.optString("observation")
                if (!roomJson.isNull("secondsSpent")) room.secondsSpent = roomJson.optInt("secondsSpent")
                if (!roomJson.isNull("validation")) {
                    val jsonVal = roomJson.optJSONObject("validation")
                    room.validation = ValidationResult.fromJSON(jsonVal)
                }
                // Tags are added to the room's set, which is first replaced by a new
                // insertion-ordered set when it is absent or empty.
                val tagsArray = roomJson.optJSONArray("tags")
                if (tagsArray != null) {
                    if(room.tags == null || room.tags?.isEmpty() == true)
                        room.tags = LinkedHashSet()
                    for (i in 0 until tagsArray.length()) {
                        room.tags?.add(tagsArray.optString(i))
                    }
                }
                room.type = 1
                room.position = position
                room.parentId = parentId
                // This save assigns id3, which the photos, videos, details, items and damages
                // imported below all attach to, so it has to come before those imports.
                room.id3 = InspectionableDbRepository().getInspectionableId(room)
                val photos = roomJson.optJSONArray("photos")
                if (photos != null) {
                    Photo.importPhotos(context, inspection, photos, room.id3)
                }
                val videos = roomJson.optJSONArray("videos")
                if (videos != null) {
                    Video.importVideos(context, inspection, videos, room.id3)
                }
                val details = roomJson.optJSONArray("details")
                if (details != null) {
                    Detail.importAll(details, room.id3)
                }
                val items = roomJson.optJSONArray("items")

                if (items != null) {
                    val max = items.length()
                    // Each item gets its array index as position; elements that are not objects
                    // are skipped but still use up an index, so positions can have gaps.
                    for (i in 0 until max) {
                        val item = items.optJSONObject(i)
                        if (item != null)
                            BuildingRoomItem.fromJSON(context, inspection, item, room.id3, i)
                    }
                }
                // Damages are loaded against the inspection's uuid, and the damages array may be
                // null when the JSON has none.
                room.loadDamages(context, inspection.uuid, roomJson.optJSONArray("damages"))
            }
        }
    }

}

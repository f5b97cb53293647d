/*
 * Gives the app one access point to inspection locations stored in the local database, organised
 * as a building whose children are rooms whose children are items, linked by parent id. Reads
 * either hand back the DAO's LiveData as is or convert rows with toConcrete into Building, Room or
 * BuildingRoomItem models. Deletion walks that parent chain downward and gathers regular and
 * damage photos for every level. It removes them through InspectionRepository and only then
 * deletes the target row. The three JSON builders share one pattern: an optional field list
 * selects keys, related details, damages, photos and videos come from separate DAO queries, and
 * media are exported as arrays of empty objects sized by a count.
 */
package br.com.cylerel.vistorias.repository

import android.content.Context
import androidx.lifecycle.LiveData
import br.com.cylerel.vistorias.database.InspectionsDatabase
import br.com.cylerel.vistorias.database.model.DamagePhoto
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.model.Building
import br.com.cylerel.vistorias.model.InspectionableDataItem
import br.com.cylerel.vistorias.model.BuildingRoomItem
import br.com.cylerel.vistorias.model.Room
import br.com.cylerel.vistorias.validation.ValidationResult
import app.database.dao.InspectionableDao
import app.inspection.Photo
import app.core.AppLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class InspectionableDbRepository {

    /**
     * The database and DAO handles are resolved once, when the repository is constructed, and
     * every method shares them, so construction needs InspectionsDatabase.requireInstance to
     * succeed at that moment.
     */
    private val database = InspectionsDatabase.requireInstance
    private val inspectionableDao = database.inspectionableDao()
    private val detailDao = database.detailDao()
    private val photoDao = database.photoDao()
    private val videoDao = database.videoDao()
    private val damageDao = database.damageDao()

    // ============== LIVE DATA QUERIES ==============

    fun observeInspectionable(inspectionableId: Long): LiveData<InspectionLocation?> {
        // The observe methods return the DAO's LiveData with no mapping or toConcrete conversion,
        // unlike the sync queries below.
        return inspectionableDao.getInspectionableLiveData(inspectionableId)
    }

    fun observeChildren(parentId: Long): LiveData<List<InspectionLocation>> {
        return inspectionableDao.getInspectionablesLiveDataByParent(parentId)
    }

    fun observeSiblings(siblingId: Long): LiveData<List<InspectionLocation>> {
        return inspectionableDao.getInspectionablesLiveDataBySibling(siblingId)
    }

    fun observeValidation(inspectionableId: Long): LiveData<ValidationResult?> {
        return inspectionableDao.getInspectionableValidationLive(inspectionableId)
    }

    // ============== SYNC QUERIES ==============

    fun getInspectionable(inspectionableId: Long): InspectionLocation? {
        // Returns null when the DAO finds no row; otherwise toConcrete turns the row into its
        // model subtype.
        return inspectionableDao.getInspectionableByRef(inspectionableId)?.toConcrete()
    }

    fun getInspectionables(inspectionId: Long): List<InspectionableDataItem> {
        // Returns the DAO's projection items unchanged, without toConcrete.
        return inspectionableDao.getInspectionableItems(inspectionId)
    }

    fun getInspectionablesByIds(inspectionableIds: List<Long>): List<InspectionLocation> {
        // Each row is converted with toConcrete, so callers receive typed models rather than raw
        // rows.
        return inspectionableDao.getInspectionablesByIds(inspectionableIds).map { it.toConcrete() }
    }

    fun countInspectionables(inspectionId: Long): Int {
        return inspectionableDao.countByInspection(inspectionId)
    }

    fun getInspectionablesByParent(parentId: Long): List<InspectionLocation> {
        return inspectionableDao.getInspectionablesByParent(parentId).map { it.toConcrete() }
    }

    // ============== INSERT/UPDATE ==============

    fun getInspectionableId(inspectionable: InspectionLocation): Long {
        // Inserts the given location and returns the value the DAO insert yields as its id.
        return inspectionableDao.insertInspectionable(inspectionable)
    }

    fun updateInspectionable(inspectionable: InspectionLocation) {
        inspectionableDao.updateInspectionable(inspectionable)
    }

    fun updateEvaluation(inspectionableId: Long, evaluation: String?, colorHex: String?, evaluationValue: Double?) {
        inspectionableDao.updateEvaluation(inspectionableId, evaluation, colorHex, evaluationValue)
    }

    fun updateObservation(inspectionableId: Long, observation: String?) {
        inspectionableDao.updateObservation(inspectionableId, observation)
    }

    fun updateOrder(inspectionableId: Long, order: Int?) {
        inspectionableDao.updateOrder(inspectionableId, order)
    }

    fun updateTags(inspectionableId: Long, tags: Set<String>?) {
        inspectionableDao.updateTags(inspectionableId, tags)
    }

    fun addSecondsSpent(inspectionableId: Long, seconds: Int) {
        // Passes the seconds to the DAO's updateSeconds; that query decides whether they are added
        // to the stored total or replace it.
        inspectionableDao.updateSeconds(inspectionableId, seconds)
    }

    // ============== DELETE ==============

    fun deleteInspectionable(context: Context, inspectionableId: Long): Boolean {
        // Any exception from the type lookup or the cascade is logged as non-fatal and turned into
        // false, so callers see false even if some photos were already removed before the failure.
        return try {
            // The value from getInspectionableType picks how deep the cascade goes; null returns
            // false before anything is deleted.
            val type = getInspectionableType(inspectionableId) ?: return false

            // 0 = building, 1 = room, 2 = item
            when (type) {
                // Every branch passes true for removePhotos, the flag handed on to the
                // InspectionRepository delete calls.
                0 -> deleteBuildingDeep(context, inspectionableId, true)
                1 -> deleteRoomCascade(context, inspectionableId, true)
                2 -> deleteItemOnly(context, inspectionableId, true)
            }
            // Reached for any non-null type, including values other than 0, 1 or 2; those match no
            // branch, delete nothing and still report true.
            true
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
            false
        }
    }

    /**
     * Covers three levels: the building, each room whose parent is the building, and each item
     * whose parent is one of those rooms; deeper descendants are not visited. Every photo record
     * is gathered before any is deleted, then damage photos go first, regular photos second and
     * the building row last, so the row still exists while its photos are removed.
     */
    private fun deleteBuildingDeep(context: Context, buildingId: Long, removePhotos: Boolean) {
        // A fresh PhotoRepository is created on each call, and InspectionRepository is obtained
        // through getRepository(context).
        val photoRepo = PhotoRepository()
        val inspectionRepo = InspectionRepository.getRepository(context)
        // Regular photos come from getRemotePhotosByInspectionable and damage photos from
        // getPhotosByInspectionable; both lists accumulate across all levels.
        val photosToDelete = mutableListOf<Photo>()
        val damagePhotosToDelete = mutableListOf<DamagePhoto>()

        // Building photos
        photosToDelete.addAll(photoRepo.getRemotePhotosByInspectionable(buildingId))
        damagePhotosToDelete.addAll(photoRepo.getPhotosByInspectionable(buildingId))

        // Children (rooms) photos
        val rooms = getInspectionablesByParent(buildingId)
        // Example: a building with 2 rooms holding 3 and 1 items queries 1 + 2 + 4 = 7 locations,
        // each twice (remote photos and damage photos).
        rooms.forEach { room ->
            photosToDelete.addAll(photoRepo.getRemotePhotosByInspectionable(room.id3))
            damagePhotosToDelete.addAll(photoRepo.getPhotosByInspectionable(room.id3))

            // Items photos
            val items = getInspectionablesByParent(room.id3)
            items.forEach { item ->
                photosToDelete.addAll(photoRepo.getRemotePhotosByInspectionable(item.id3))
                damagePhotosToDelete.addAll(photoRepo.getPhotosByInspectionable(item.id3))
            }
        }

        // Delete photos and files
        damagePhotosToDelete.forEach { inspectionRepo.deleteDamagePhotoBlocking(it, removePhotos) }
        // Deletions run one at a time in collection order; an exception from any of them stops the
        // loop before the building row is deleted, and deleteInspectionable then reports false.
        photosToDelete.forEach { inspectionRepo.deletePhotoBlocking(it, removePhotos) }

        // Delete building
        inspectionableDao.deleteInspectionableById(buildingId)
    }

    /**
     * Follows the same collect-then-delete order as deleteBuildingDeep, one level shallower: the
     * room itself and the items whose parent is the room. Example: a room with 2 items queries
     * photos for 3 locations before the room row is deleted.
     */
    private fun deleteRoomCascade(context: Context, roomId: Long, removePhotos: Boolean) {
        val photoRepo = PhotoRepository()
        val inspectionRepo = InspectionRepository.getRepository(context)
        val photosToDelete = mutableListOf<Photo>()
        val damagePhotosToDelete = mutableListOf<DamagePhoto>()

        // Room photos
        photosToDelete.addAll(photoRepo.getRemotePhotosByInspectionable(roomId))
        damagePhotosToDelete.addAll(photoRepo.getPhotosByInspectionable(roomId))

        // Items photos
        val items = getInspectionablesByParent(roomId)
        items.forEach { item ->
            photosToDelete.addAll(photoRepo.getRemotePhotosByInspectionable(item.id3))
            damagePhotosToDelete.addAll(photoRepo.getPhotosByInspectionable(item.id3))
        }

        // Delete photos and files
        damagePhotosToDelete.forEach { inspectionRepo.deleteDamagePhotoBlocking(it, removePhotos) }
        photosToDelete.forEach { inspectionRepo.deletePhotoBlocking(it, removePhotos) }

        // Delete room
        inspectionableDao.deleteInspectionableById(roomId)
    }

    /**
     * Only the item's own photos are removed and no children are looked up. The two DAO-backed
     * lists are used directly, since nothing is added to them.
     */
    private fun deleteItemOnly(context: Context, itemId: Long, removePhotos: Boolean) {
        val photoRepo = PhotoRepository()
        val inspectionRepo = InspectionRepository.getRepository(context)

        // Item photos
        val photosToDelete = photoRepo.getRemotePhotosByInspectionable(itemId)
        val damagePhotosToDelete = photoRepo.getPhotosByInspectionable(itemId)

        // Delete photos and files
        damagePhotosToDelete.forEach { inspectionRepo.deleteDamagePhotoBlocking(it, removePhotos) }
        photosToDelete.forEach { inspectionRepo.deletePhotoBlocking(it, removePhotos) }

        // Delete item
        inspectionableDao.deleteInspectionableById(itemId)
    }

    // ============== TYPE HELPERS ==============

    fun getInspectionableType(inspectionableId: Long): Int? {
        // The type code that deleteInspectionable switches on is read through the DAO's
        // getInspectionableOrder query; the result is null when that query finds no value.
        return inspectionableDao.getInspectionableOrder(inspectionableId)
    }

    fun extractTypeName(inspectionableId: Long): String? {
        // Returns whatever the DAO's getInspectionableEvaluation query yields for this id.
        return inspectionableDao.getInspectionableEvaluation(inspectionableId)
    }

    fun getInspectionableName(inspectionableId: Long): String? {
        // Returns whatever the DAO's getInspectionableObservation query yields for this id.
        return inspectionableDao.getInspectionableObservation(inspectionableId)
    }

    // ============== BUILDING SPECIFIC ==============

    fun getBuilding(inspectionId: Long): Building? {
        // The inspection id is passed to getInspectionableById as the row key. A missing row gives
        // null, and so does a row whose concrete type is not Building.
        val row = inspectionableDao.getInspectionableById(inspectionId)
        return row?.toConcrete() as? Building
    }

    /**
     * Uses a different DAO query from observeValidation, and its parameter is an inspection id
     * rather than a location id.
     */
    fun observeInspectionableValidation(inspectionId: Long): LiveData<ValidationResult?> {
        return inspectionableDao.getInspectionableValidationLiveData(inspectionId)
    }

    /**
     * Never returns null. When no stored Building is found, a new Building(inspectionId) is
     * returned, and this method does not insert it.
     */
    fun getBuildingByInspectionOrNew(inspectionId: Long): Building {
        // Try to find existing building
        val existing = getBuilding(inspectionId)
        if (existing != null) return existing

        // Create new if not exists
        return Building(inspectionId)
    }

    // ============== JSON CONVERSION ==============

    fun buildingToJson(fields: ArrayList<String>?, building: Building): JSONObject {
        // A null fields list exports every key; otherwise only listed keys are considered. putOpt
        // skips null values, so a null name or observation leaves that key out. A JSONException
        // stops the build, and the partly filled object is returned. Example: fields = ["name",
        // "photos"], with name "A" and 3 photos, gives {"name":"A","photos":[{},{},{}]}.
        val json = JSONObject()
        try {

            /********* Building Attributes *************/
            if (fields == null || fields.contains("name")) {
                json.putOpt("name", building.name)
            }
            // label is emitted only when name is non-null and differs from label; for example,
            // name "Sala" with label "Sala" exports no label.
            if ((fields == null || fields.contains("label")) && building.name != null && building.name != building.label) {
                json.putOpt("label", building.label)
            }
            if (fields == null || fields.contains("observation")) {
                building.observation?.let {
                    // NUL characters are stripped from the model's own observation field, so the
                    // building object is changed as a side effect before the cleaned value is
                    // exported.
                    building.observation = it.replace("\u0000", "")
                }
                json.putOpt("observation", building.observation)
            }
            if (fields == null || fields.contains("secondsSpent")) {
                json.putOpt("secondsSpent", building.secondsSpent)
            }

            /********* Related Entities *************/

            if (fields == null || fields.contains("details")) {
                val details = JSONArray()
                // Each detail label is cleaned of NUL characters, and a null label becomes an
                // object with no label key.
                detailDao.getDetailLabels(building.id3)
                    .forEach { labelStr ->
                        details.put(
                            JSONObject()
                                .putOpt("label", labelStr?.replace("\u0000", ""))
                        )
                    }

                json.putOpt("details", details)
            }
            if (fields == null || fields.contains("damages")) {
                // Damages already loaded on the model take priority, giving one empty object per
                // damage. Otherwise the count is read from damageDao, and a count of 0 leaves the
                // damages key out entirely. Photos and videos differ: they always emit an array,
                // possibly empty.
                if (building.hasDamages()) {
                    val damages = JSONArray()
                    building.damages.forEach { _ ->
                        damages.put(JSONObject())
                    }
                    json.putOpt("damages", damages)
                } else {
                    val count = damageDao.countByBuilding(building.id3)
                    if (count > 0) {
                        val damages = JSONArray().apply {
                            repeat(count) { put(JSONObject()) }
                        }
                        json.putOpt("damages", damages)
                    }
                }
            }
            if (fields == null || fields.contains("photos")) {
                val photos = JSONArray()
                // Only the count is exported, so 2 photos become [{}, {}] and no photo data is
                // included.
                val count = photoDao.countByBuilding(building.id3)
                if (count > 0) {
                    repeat(count) { photos.put(JSONObject()) }
                }
                json.putOpt("photos", photos)
            }

            if (fields == null || fields.contains("videos")) {
                val videos = JSONArray()
                val count = videoDao.countByBuilding(building.id3)
                if (count > 0) {
                    repeat(count) { videos.put(JSONObject()) }
                }
                json.putOpt("videos", videos)
            }

            if ((fields == null || fields.contains("validation")) && building.validation != null) {
                json.putOpt("validation", building.validation!!.toJSON())
            }

            if (fields == null || fields.contains("id")) {
                // The id key carries building.description and the type key carries
                // building.reference.
                json.putOpt("id", building.description)
            }
            if (fields == null || fields.contains("type")) {
                json.putOpt("type", building.reference)
            }
            // area is exported as a string with commas turned into dots, so "12,5" becomes "12.5";
            // a null or empty code leaves the key out.
            if ((fields == null || fields.contains("area")) && building.code != null && building.code!!.isNotEmpty()) {
                json.putOpt(
                    "area",
                    building.code!!.replace(",", ".")
                )
            }

            if (fields == null || fields.contains("rooms")) {
                val rooms = JSONArray()

                // Each name returned by getInspectionableNames for building.id3 becomes an object
                // holding only a name key; a null name gives an empty object.
                inspectionableDao.getInspectionableNames(building.id3)
                    .forEach { name ->
                        rooms.put(
                            JSONObject().putOpt("name", name)
                        )
                    }

                json.putOpt("rooms", rooms)
            }
        } catch (exception: JSONException) {
            AppLogger.logStackTrace(exception)
        }
        return json
    }

    fun roomToJson(fields: List<String>?, room: Room): JSONObject {
        // Uses the same field selection, NUL cleaning and count-based media arrays as
        // buildingToJson, including the change to room.observation. It has no id, type or area
        // keys and lists child names under items instead of rooms. Damage, photo and video counts
        // go through the DAOs' countByBuilding queries with the room's id3.
        val json = JSONObject()
        try {

            /********* Room Attributes *************/
            if (fields == null || fields.contains("name")) {
                json.putOpt("name", room.name)
            }
            if ((fields == null || fields.contains("label")) && room.name != null && room.name != room.label) {
                json.putOpt("label", room.label)
            }
            if (fields == null || fields.contains("observation")) {
                room.observation?.let {
                    room.observation = it.replace("\u0000", "")
                }
                json.putOpt("observation", room.observation)
            }
            if (fields == null || fields.contains("secondsSpent")) {
                json.putOpt("secondsSpent", room.secondsSpent)
            }

            /********* Related Entities *************/

            if (fields == null || fields.contains("details")) {
                val details = JSONArray()
                detailDao.getDetailLabels(room.id3)
                    .forEach { labelStr ->
                        details.put(
                            JSONObject().putOpt("label", labelStr?.replace("\u0000", ""))
                        )
                    }

                json.putOpt("details", details)
            }

            if (fields == null || fields.contains("damages")) {
                if (room.hasDamages()) {
                    val damages = JSONArray()
                    room.damages.forEach { _ ->
                        damages.put(JSONObject())
                    }
                    json.putOpt("damages", damages)
                } else {
                    val count = damageDao.countByBuilding(room.id3)
                    if (count > 0) {
                        val damages = JSONArray().apply {
                            repeat(count) { put(JSONObject()) }
                        }
                        json.putOpt("damages", damages)
                    }
                }
            }
            if (fields == null || fields.contains("photos")) {
                val photos = JSONArray()
                val count = photoDao.countByBuilding(room.id3)
                if (count > 0) {
                    repeat(count) { photos.put(JSONObject()) }
                }
                json.putOpt("photos", photos)
            }

            if (fields == null || fields.contains("videos")) {
                val videos = JSONArray()
                val count = videoDao.countByBuilding(room.id3)
                if (count > 0) {
                    repeat(count) { videos.put(JSONObject()) }
                }
                json.putOpt("videos", videos)
            }

            if ((fields == null || fields.contains("validation")) && room.validation != null) {
                json.putOpt("validation", room.validation!!.toJSON())
            }

            /********* Room-specific Fields *************/

            if (fields == null || fields.contains("items")) {
                val items = JSONArray()

                inspectionableDao.getInspectionableNames(room.id3)
                    .forEach { name ->
                        items.put(
                            JSONObject().putOpt("name", name)
                        )
                    }

                json.putOpt("items", items)
            }
        } catch (exception: JSONException) {
            AppLogger.logStackTrace(exception)
        }
        return json
    }

    fun itemToJson(fields: List<String>?, item: BuildingRoomItem): JSONObject {
        // Follows roomToJson's pattern but has no child list. Instead, a selected evaluation key
        // always holds an object, and that object stays empty when both condition and colorCode
        // are null, because putOpt drops nulls.
        val json = JSONObject()
        try {

            /********* Item Attributes *************/
            if (fields == null || fields.contains("name")) {
                json.putOpt("name", item.name)
            }
            if ((fields == null || fields.contains("label")) && item.name != null && item.name != item.label) {
                json.putOpt("label", item.label)
            }
            if (fields == null || fields.contains("observation")) {
                item.observation?.let {
                    item.observation = it.replace("\u0000", "")
                }
                json.putOpt("observation", item.observation)
            }
            if (fields == null || fields.contains("secondsSpent")) {
                json.putOpt("secondsSpent", item.secondsSpent)
            }

            /********* Related Entities *************/

            if (fields == null || fields.contains("details")) {
                val details = JSONArray()
                detailDao.getDetailLabels(item.id3)
                    .forEach { labelStr ->
                        details.put(
                            JSONObject().putOpt("label", labelStr?.replace("\u0000", ""))
                        )
                    }

                json.putOpt("details", details)
            }

            if (fields == null || fields.contains("damages")) {
                if (item.hasDamages()) {
                    val damages = JSONArray()
                    item.damages.forEach { _ ->
                        damages.put(JSONObject())
                    }
                    json.putOpt("damages", damages)
                } else {
                    val count = damageDao.countByBuilding(item.id3)
                    if (count > 0) {
                        val damages = JSONArray().apply {
                            repeat(count) { put(JSONObject()) }
                        }
                        json.putOpt("damages", damages)
                    }
                }
            }

            if (fields == null || fields.contains("photos")) {
                val photos = JSONArray()
                val count = photoDao.countByBuilding(item.id3)
                if (count > 0) {
                    repeat(count) { photos.put(JSONObject()) }
                }
                json.putOpt("photos", photos)
            }

            if (fields == null || fields.contains("videos")) {
                val videos = JSONArray()
                val count = videoDao.countByBuilding(item.id3)
                if (count > 0) {
                    repeat(count) { videos.put(JSONObject()) }
                }
                json.putOpt("videos", videos)
            }

            if ((fields == null || fields.contains("validation")) && item.validation != null) {
                json.putOpt("validation", item.validation!!.toJSON())
            }

            /********* Item-specific Fields *************/

            if (fields == null || fields.contains("evaluation")) {
                val evaluation = JSONObject()
                evaluation.putOpt("description", item.condition)
                evaluation.putOpt("color", item.colorCode)
                json.putOpt("evaluation", evaluation)
            }
        } catch (exception: JSONException) {
            AppLogger.logStackTrace(exception)
        }
        return json
    }

    // ============== QUERY HELPERS ==============

    fun getRoomsByBuilding(buildingId: Long): List<Room> {
        // Every child row must convert to Room. A child of any other type makes the cast throw
        // ClassCastException, and the whole call fails.
        return inspectionableDao.getInspectionablesByParent(buildingId).map { it.toConcrete() as Room }
    }

    fun getItemsByRoom(roomId: Long): List<BuildingRoomItem> {
        // Every child row must convert to BuildingRoomItem; any other type makes the cast throw.
        return inspectionableDao.getInspectionablesByParent(roomId).map { it.toConcrete() as BuildingRoomItem }
    }

    fun getInspectionablesForExport(inspectionId: Long, targetItemNames: List<String>): List<BuildingRoomItem> {
        // The safe cast combined with mapNotNull silently drops matching rows that are not
        // BuildingRoomItem, so they cause no failure.
        return inspectionableDao.getInspectionablesByNames(inspectionId, targetItemNames).mapNotNull { it.toConcrete() as? BuildingRoomItem }
    }

    fun getNameCounts(): HashMap<String, Int> {
        // Copies the DAO's key/value rows into a map; when a key repeats, the later row overwrites
        // the earlier one.
        val map = HashMap<String, Int>()
        inspectionableDao.getAllKeyValues().forEach {
            map[it.key] = it.value
        }
        return map
    }

    fun getNameCountsForBuilding(buildingId: Long): HashMap<String, Int> {
        // Works like getNameCounts, with the rows limited by the DAO query to the given building
        // id.
        val map = HashMap<String, Int>()
        inspectionableDao.getInspectionKeyValues(buildingId)
            .forEach {
                map[it.key] = it.value
            }
        return map
    }

    fun getTagNames(inspectionableId: Long): List<String> {
        // Tag names are the detail keys stored for this location.
        return detailDao.getDetailKeys(inspectionableId)
    }

    fun getInspectionTagValues(inspectionId: Long): List<InspectionableDao.InspectableRow> {
        return inspectionableDao.getInspectionableSummaries(inspectionId)
    }

    fun getInspectableDates(inspectionableId: Long): InspectionableDao.InspectableRow? {
        // Returns the single summary row for one location, or null when the DAO finds none.
        return inspectionableDao.getInspectionableSummary(inspectionableId)
    }
}

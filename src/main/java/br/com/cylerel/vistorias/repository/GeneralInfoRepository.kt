/*
 * Gives the app one place to read, observe, create and change inspection general-info records and
 * their photos and videos, passing storage work to DAOs taken from a single database instance. The
 * observe methods join a photo LiveData and a video LiveData into one list of MediaPair through a
 * merge function. New records are built by fillLegacyFields, which copies values from the
 * inspection row or from summary entries into the fields named by a template's legacy key paths,
 * inserts the record and stores its new id. createItemsFromTemplates and buildKeysItems both
 * create records through fillLegacyFields; buildKeysItems makes one record per key kind recorded
 * on the inspection.
 */
package br.com.cylerel.vistorias.repository

import androidx.lifecycle.LiveData
import br.com.cylerel.vistorias.database.InspectionsDatabase
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.MediaPair
import br.com.cylerel.vistorias.template.data.entity.GeneralInfo
import app.database.dao.ItemDao
import app.database.dao.PhotoDao
import app.database.dao.VideoDao
import app.database.dao.InspectionDao
import app.database.dao.EntryDao
import app.inspection.GeneralInfoRecord
import br.com.cylerel.vistorias.common.ktextensions.combineWith
import media.Media

class GeneralInfoRepository {

    /**
     * All DAOs below come from this one instance and are taken when the repository is constructed,
     * so a repository keeps the same DAO objects for its whole life.
     */
    private val database = InspectionsDatabase.requireInstance

    private val generalInfoDao: ItemDao = database.itemDao()
    private val photoDao: PhotoDao = database.photoDao()
    private val videoDao: VideoDao = database.videoDao()
    private val inspectionDao: InspectionDao = database.inspectionDao()
    /**
     * Used only by fillLegacyFields, for legacy key paths whose first segment is "summary".
     */
    private val summaryDao: EntryDao = database.entryDao()

    /**
     * The find and observe methods pass their arguments straight to the item DAO and add no
     * filtering or caching of their own.
     */
    fun findByInspection(inspectionId: Long) =
        generalInfoDao.getItemsByInspection(inspectionId)

    fun findByRoomAndKey(roomId: Long, key: String) =
        generalInfoDao.getItemByRoom(roomId, key)

    fun findByInspectionAndKey(inspectionId: Long, key: String) =
            generalInfoDao.getItemByInspectionAndKey(inspectionId, key)

    fun observeByInspection(inspectionId: Long) =
            generalInfoDao.getItemsLiveData(inspectionId)

    /**
     * Returns a single LiveData whose list is produced by mergeLists from the photo list and the
     * video list of the given general-info id; combineWith receives both sources and the merge
     * function.
     */
    fun observeWrappers(generalInfoId: Long): LiveData<List<MediaPair>> {

        val inspectionItemPhotos = photoDao
            .getGeneralInfoPhotosListLiveData(generalInfoId)

        val inspectionItemVideos = videoDao
            .getGeneralInfoVideosLiveDataByInspection(generalInfoId)

        return inspectionItemPhotos.combineWith(inspectionItemVideos, ::mergeLists)
    }

    /**
     * Wraps one photo found by the general-info id, returns null when the photo DAO finds none,
     * and never includes a video.
     */
    fun findWrapper(generalInfoId: Long): MediaPair? {

        val photo = photoDao.getGeneralInfoPhotoById(generalInfoId)

        return if (photo != null) MediaPair(photo, null) else null
    }

    /**
     * Same combining path as observeWrappers, but it reads through the
     * getGeneralInfoPhotosLiveData and getGeneralInfoVideosLiveData DAO methods and merges with
     * mergeListsAlt.
     */
    fun observeWrappersAlt(generalInfoId: Long): LiveData<List<MediaPair>> {

        val inspectionItemPhotos = photoDao
            .getGeneralInfoPhotosLiveData(generalInfoId)

        val inspectionItemVideos = videoDao
            .getGeneralInfoVideosLiveData(generalInfoId)

        return inspectionItemPhotos.combineWith(inspectionItemVideos, ::mergeListsAlt)
    }

    /**
     * Inserts directly, so no legacy values are copied and the record's _id is not set here,
     * unlike fillLegacyFields.
     */
    fun insert(generalInfo: GeneralInfoRecord) =
        generalInfoDao.insertItem(generalInfo)

    private fun mergeLists(
        photos: List<Media>?,
        videos: List<Media>?
    ): List<MediaPair> {
        // Null and empty lists are treated alike; each chosen Media is wrapped as MediaPair(it,
        // null), and with nothing on either side the result is an empty list.
        return when {
            // Only when both lists hold items are they joined and sorted by order, then by date
            // for equal orders; photos with order 1 and 3 plus a video with order 2 come out
            // photo, video, photo.
            !photos.isNullOrEmpty() && !videos.isNullOrEmpty() ->
                (photos + videos)
                    .sortedWith(compareBy({ it.order }, { it.date }))

            // A single non-empty list keeps the order the DAO returned, with no sorting.
            !photos.isNullOrEmpty() ->
                photos

            !videos.isNullOrEmpty() ->
                videos

            else ->
                emptyList()
        }.map { MediaPair(it, null) }
    }

    /**
     * Has the same selection, sorting and wrapping as mergeLists and is used only by
     * observeWrappersAlt.
     */
    private fun mergeListsAlt(
        photos: List<Media>?,
        videos: List<Media>?
    ): List<MediaPair> {

        return when {
            !photos.isNullOrEmpty() && !videos.isNullOrEmpty() ->
                (photos + videos)
                    .sortedWith(compareBy({ it.order }, { it.date }))

            !photos.isNullOrEmpty() ->
                photos

            !videos.isNullOrEmpty() ->
                videos

            else ->
                emptyList()
        }.map { MediaPair(it, null) }
    }

    /*
     * Função para preencher campos legados nos itens.
     */
    fun fillLegacyFields(
        item: GeneralInfoRecord,
        templateItem: GeneralInfo,
        onlyIfNotExists: Boolean = true
    ): GeneralInfoRecord? {
        // Se o item já foi salvo, retornar
        if (item._id != 0L) return item

        // Verificar se o item já existe no banco de dados
        if (onlyIfNotExists && generalInfoDao.existsItem(item.inspectionId!!, item.key!!)) {
            // With onlyIfNotExists true, an item whose inspection id and key are already stored
            // yields null and nothing is inserted; both values must be non-null here because of
            // the !! operators.
            return null
        }

        // The inspection row is loaded lazily, at most once per call, and only when a path needs
        // it; summary paths never load it.
        var inspection: Inspection? = null

        // Guarantees a map to write into, so the later fields!! accesses have a target.
        if (item.fields == null) {
            item.fields = mutableMapOf()
        }

        // A template field is filled only when its key is absent, so values the caller already put
        // in fields, like keysType and keysQuantity from buildKeysItems, win over legacy values.
        templateItem.getAllFieldsWithLegacyKeyPath().forEach { templateField ->

            if (!item.fields!!.containsKey(templateField.key)) {
                val legacyKeyPath = templateField.legacyKeyPath

                if (legacyKeyPath != null) {

                    // The first segment picks the source and, for reading and cost, the last
                    // segment picks the property; "reading.waterReading2" splits to ["reading",
                    // "waterReading2"] and copies inspection.waterReading2. A one-segment path
                    // such as "usage" has the same first and last element.
                    val path = legacyKeyPath.split(".")

                    if (path.first() == "reading") {
                        if (inspection == null) {
                            inspection = inspectionDao.getInspectionById(item.inspectionId!!)
                        }

                        // A last segment not matched below, or an unknown first segment, leaves
                        // the field absent.
                        if (path.last() == "lightReading1") {
                            item.fields!![templateField.key] = GeneralInfoRecord.FieldValue(
                                key = templateField.key,
                                value = inspection!!.lightReading1,
                                legacyKeyPath = legacyKeyPath
                            )
                        } else if (path.last() == "lightReading2") {
                            item.fields!![templateField.key] = GeneralInfoRecord.FieldValue(
                                key = templateField.key,
                                value = inspection!!.lightReading2,
                                legacyKeyPath = legacyKeyPath
                            )
                        } else if (path.last() == "lightReading3") {
                            item.fields!![templateField.key] = GeneralInfoRecord.FieldValue(
                                key = templateField.key,
                                value = inspection!!.lightReading3,
                                legacyKeyPath = legacyKeyPath
                            )
                        } else if (path.last() == "gasReading1") {
                            item.fields!![templateField.key] = GeneralInfoRecord.FieldValue(
                                key = templateField.key,
                                value = inspection!!.gasReading1,
                                legacyKeyPath = legacyKeyPath
                            )
                        } else if (path.last() == "waterReading1") {
                            item.fields!![templateField.key] = GeneralInfoRecord.FieldValue(
                                key = templateField.key,
                                value = inspection!!.waterReading1,
                                legacyKeyPath = legacyKeyPath
                            )
                        } else if (path.last() == "waterReading2") {
                            item.fields!![templateField.key] = GeneralInfoRecord.FieldValue(
                                key = templateField.key,
                                value = inspection!!.waterReading2,
                                legacyKeyPath = legacyKeyPath
                            )
                        } else if (path.last() == "hotWaterReading1") {
                            item.fields!![templateField.key] = GeneralInfoRecord.FieldValue(
                                key = templateField.key,
                                value = inspection!!.hotWaterReading1,
                                legacyKeyPath = legacyKeyPath
                            )
                        } else if (path.last() == "hotWaterReading2") {
                            item.fields!![templateField.key] = GeneralInfoRecord.FieldValue(
                                key = templateField.key,
                                value = inspection!!.hotWaterReading2,
                                legacyKeyPath = legacyKeyPath
                            )
                        }

                    } else if (path.first() == "cost") {
                        if (inspection == null) {
                            inspection = inspectionDao.getInspectionById(item.inspectionId!!)
                        }

                        // Follows the reading branch for the condominium, rent and iptu costs;
                        // templateField.legacyKeyPath is the same string as legacyKeyPath.
                        if (path.last() == "condominiumCost") {
                            item.fields!![templateField.key] = GeneralInfoRecord.FieldValue(
                                key = templateField.key,
                                value = inspection!!.condominiumCost,
                                legacyKeyPath = templateField.legacyKeyPath
                            )
                        } else if (path.last() == "rentCost") {
                            item.fields!![templateField.key] = GeneralInfoRecord.FieldValue(
                                key = templateField.key,
                                value = inspection!!.rentCost,
                                legacyKeyPath = templateField.legacyKeyPath
                            )
                        } else if (path.last() == "iptuCost") {
                            item.fields!![templateField.key] = GeneralInfoRecord.FieldValue(
                                key = templateField.key,
                                value = inspection!!.iptuCost,
                                legacyKeyPath = templateField.legacyKeyPath
                            )
                        }

                    } else if (path.first() == "usage") {
                        // For usage, guaranteed, bailType and the three keys categories, any
                        // further segments are ignored and one inspection property is copied;
                        // bailType reads bail, keysSimple reads keySimple and keysFourSided reads
                        // keyTetra.
                        if (inspection == null) {
                            inspection = inspectionDao.getInspectionById(item.inspectionId!!)
                        }

                        item.fields!![templateField.key] = GeneralInfoRecord.FieldValue(
                            key = templateField.key,
                            value = inspection!!.usage,
                            legacyKeyPath = legacyKeyPath
                        )
                    } else if (path.first() == "guaranteed") {
                        if (inspection == null) {
                            inspection = inspectionDao.getInspectionById(item.inspectionId!!)
                        }

                        item.fields!![templateField.key] = GeneralInfoRecord.FieldValue(
                            key = templateField.key,
                            value = inspection!!.guaranteed,
                            legacyKeyPath = legacyKeyPath
                        )
                    } else if (path.first() == "bailType") {
                        if (inspection == null) {
                            inspection = inspectionDao.getInspectionById(item.inspectionId!!)
                        }

                        item.fields!![templateField.key] = GeneralInfoRecord.FieldValue(
                            key = templateField.key,
                            value = inspection!!.bail,
                            legacyKeyPath = legacyKeyPath
                        )
                    } else if (path.first() == "keysSimple") {
                        if (inspection == null) {
                            inspection = inspectionDao.getInspectionById(item.inspectionId!!)
                        }

                        item.fields!![templateField.key] = GeneralInfoRecord.FieldValue(
                            key = templateField.key,
                            value = inspection!!.keySimple,
                            legacyKeyPath = legacyKeyPath
                        )
                    } else if (path.first() == "keysFourSided") {
                        if (inspection == null) {
                            inspection = inspectionDao.getInspectionById(item.inspectionId!!)
                        }

                        item.fields!![templateField.key] = GeneralInfoRecord.FieldValue(
                            key = templateField.key,
                            value = inspection!!.keyTetra,
                            legacyKeyPath = legacyKeyPath
                        )
                    } else if (path.first() == "keysOthers") {
                        if (inspection == null) {
                            inspection = inspectionDao.getInspectionById(item.inspectionId!!)
                        }

                        item.fields!![templateField.key] = GeneralInfoRecord.FieldValue(
                            key = templateField.key,
                            value = inspection!!.keyOthers,
                            legacyKeyPath = legacyKeyPath
                        )
                    } else if (path.first() == "summary") {
                        // Looks up the entry by inspection id and the whole legacy path; when no
                        // entry is found the field stays absent.
                        val summaryField = summaryDao.getEntryByKeyPath(item.inspectionId!!, legacyKeyPath)

                        if (summaryField != null) {
                            item.fields!![templateField.key] = GeneralInfoRecord.FieldValue(
                                key = templateField.key,
                                value = summaryField.value,
                                legacyKeyPath = legacyKeyPath
                            )
                        }
                    }
                }
            }
        }

        // Every item that gets this far is inserted, even with no field filled, and the returned
        // id becomes item._id, so a later call with the same object stops at the first check.
        item._id = generalInfoDao.insertItem(item)

        // The returned object is the same instance that was passed in, now changed.
        return item
    }

    /*
         * Criar itens de local vistoriado baseados em itens de template.
         */
    fun createItemsFromTemplates(
        inspectionId: Long,
        items: List<GeneralInfo>
    ): List<GeneralInfoRecord> {
        val recordItems = mutableListOf<GeneralInfoRecord>()

        // Each template becomes a fresh record through fromTemplate; with onlyIfNotExists true, a
        // template whose key existsItem reports for this inspection returns null and is left out.
        items.forEach { item ->
            val recordItem = fillLegacyFields(
                item = GeneralInfoRecord.fromTemplate(item, inspectionId),
                templateItem = item,
                onlyIfNotExists = true
            )

            if (recordItem != null) {
                recordItems.add(recordItem)
            }
        }

        // Holds only newly inserted records, in template order.
        return recordItems
    }

    /*
         * Função para gerar itens de chaves baseados nas informações da vistoria.
         */
    fun buildKeysItems(inspectionId: Long, templateItem: GeneralInfo): List<GeneralInfoRecord> {
        // Work happens only in the first category that has both a "keysType" and a "keysQuantity"
        // field; the method returns inside the loop at that keysQuantity field, so later
        // categories are never looked at.
        templateItem.fields.forEach { category ->
            if (category.fields?.find { it.key == "keysType" } != null) {

                category.fields?.forEach { field ->
                    if (field.key == "keysQuantity") {
                        val keysItems = mutableListOf<GeneralInfoRecord>()

                        // If no inspection is found, every key-kind branch below is skipped and
                        // the empty keysItems list is returned.
                        val inspection = inspectionDao.getInspectionById(inspectionId)

                        // Saved items for this template key are read once and used to avoid a
                        // second record of a key kind that already exists.
                        val savedItems = generalInfoDao.getItemsByInspectionAndKey(
                            inspectionId = inspectionId,
                            key = templateItem.key
                        )

                        /*
                                 SIMPLES
                                 */
                        if (inspection?.keySimple != null) {
                            val keysSimple = inspection.keySimple

                            // A blank value produces no record; the !! only restates the null
                            // check above.
                            if (keysSimple!!.isNotBlank()) {
                                // A saved item counts as an existing Simples record when any of
                                // its fields has key "keysType" and value "Simples".
                                val alreadyExistsSimple = savedItems.find {
                                    it.fields?.entries?.find {
                                        it.key == "keysType" && it.value.value == "Simples"
                                    } != null
                                }

                                if (alreadyExistsSimple == null) {
                                    // keysType and keysQuantity are put before fillLegacyFields
                                    // runs, so its legacy copying cannot overwrite them.
                                    val keysSimpleRecord = GeneralInfoRecord.fromTemplate(templateItem, inspectionId)
                                    keysSimpleRecord.fields?.put("keysType", GeneralInfoRecord.FieldValue(key = "keysType", value = "Simples"))
                                    keysSimpleRecord.fields?.put("keysQuantity", GeneralInfoRecord.FieldValue(key = "keysQuantity", value = keysSimple))

                                    // onlyIfNotExists is false because all key records share
                                    // templateItem.key; duplicates are held off only by the
                                    // keysType checks against savedItems.
                                    fillLegacyFields(item = keysSimpleRecord, templateItem = templateItem, onlyIfNotExists = false)?.also { keysItems.add(it) }
                                }
                            }
                        }

                        /*
                                 TETRAS
                                 */

                        if (inspection?.keyTetra != null) {
                            // Mirrors the Simples branch, reading keyTetra and tagging keysType as
                            // "Tetra".
                            val keysFourSided = inspection.keyTetra

                            if (keysFourSided!!.isNotBlank()) {
                                val alreadyExistsFourSided = savedItems.find {
                                    it.fields?.entries?.find {
                                        it.key == "keysType" && it.value.value == "Tetra"
                                    } != null
                                }

                                if (alreadyExistsFourSided == null) {
                                    val keysFourSidedRecord = GeneralInfoRecord.fromTemplate(templateItem, inspectionId)
                                    keysFourSidedRecord.fields?.put("keysType", GeneralInfoRecord.FieldValue(key = "keysType", value = "Tetra"))
                                    keysFourSidedRecord.fields?.put("keysQuantity", GeneralInfoRecord.FieldValue(key = "keysQuantity", value = keysFourSided))

                                    fillLegacyFields(item = keysFourSidedRecord, templateItem = templateItem, onlyIfNotExists = false)?.also { keysItems.add(it) }
                                }
                            }
                        }

                        /*
                                 OUTRAS
                                 */

                        if (inspection?.keyOthers != null) {
                            val keysOthers = inspection.keyOthers

                            if (keysOthers!!.isNotBlank()) {
                                // Matches saved records whose keysType field holds "Outras".
                                val alreadyExistsOthers = savedItems.find {
                                    it.fields?.entries?.find {
                                        it.key == "keysType" && it.value.value == "Outras"
                                    } != null
                                }

                                if (alreadyExistsOthers == null) {
                                    val keysOthersRecord = GeneralInfoRecord.fromTemplate(templateItem, inspectionId)
                                    keysOthersRecord.fields?.put("keysType", GeneralInfoRecord.FieldValue(key = "keysType", value = "Outras"))
                                    keysOthersRecord.fields?.put("keysObservation", GeneralInfoRecord.FieldValue(key = "keysObservation", value = keysOthers))

                                    // The text goes into keysObservation and the quantity is
                                    // derived from it here.
                                    var qty = 0

                                    // Soma todos os números encontrados no texto da observação
                                    val numbers = Regex("\\d+").findAll(keysOthers)

                                    // Each run of digits is parsed and added: "2 do portão e 3 da
                                    // garagem" gives 2 + 3 = 5. A run too long for Int, such as
                                    // "99999999999", makes toIntOrNull return null and is skipped.
                                    numbers.forEach { number ->
                                        number.value.toIntOrNull()?.let { total -> qty += total }
                                    }

                                    // A sum of zero, from text with no digits or only zeros, is
                                    // stored as "-" instead of "0".
                                    keysOthersRecord.fields?.put("keysQuantity", GeneralInfoRecord.FieldValue(key = "keysQuantity", value = if (qty > 0) "$qty" else "-"))

                                    fillLegacyFields(item = keysOthersRecord, templateItem = templateItem, onlyIfNotExists = false)?.also { keysItems.add(it) }
                                }
                            }
                        }

                        // Up to three records, one per non-blank key kind not yet saved, in the
                        // order Simples, Tetra, Outras.
                        return keysItems
                    }
                }
            }
        }

        // Reached when no category has a "keysType" field together with a "keysQuantity" field.
        return emptyList()
    }

    /**
     * Unlike fillLegacyFields, save and delete pass the record unchanged to the item DAO.
     */
    fun save(generalInfo: GeneralInfoRecord) =
        generalInfoDao.updateItem(generalInfo)

    fun delete(generalInfo: GeneralInfoRecord) =
        generalInfoDao.deleteItem(generalInfo)
}

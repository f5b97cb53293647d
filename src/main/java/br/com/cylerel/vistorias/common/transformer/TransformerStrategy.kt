/*
 * Copies a source inspection into a new inspection record, then copies its summary entries,
 * building root, address, persons, rooms with their items, and attachments, duplicating photo,
 * video and attachment files into the new inspection's storage. transform drives the run: it
 * stores the source, asks the subclass through shouldTransform whether to copy at all, runs the
 * copy steps in a fixed order, then merges and revalidates. Every copy step reads
 * targetInspection, so createTargetInspection must run first. Each step passes its loaded data
 * through an open prepare hook that subclasses override to filter or change what is copied; the
 * defaults return the input unchanged.
 */
package br.com.cylerel.vistorias.common.transformer

import android.content.Context
import app.core.AppLogger
import app.inspection.Attachment
import app.inspection.Detail
import app.inspection.DamageWithChildren
import app.inspection.InspectionAttribute
import app.inspection.Person
import app.inspection.Photo
import app.inspection.Video
import br.com.cylerel.vistorias.authorization.OAuthSessionManager
import br.com.cylerel.vistorias.database.model.Address
import br.com.cylerel.vistorias.database.model.Damage
import br.com.cylerel.vistorias.database.model.DamagePhoto
import br.com.cylerel.vistorias.database.model.DamageVideo
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.model.Building
import br.com.cylerel.vistorias.model.BuildingRoomItem
import br.com.cylerel.vistorias.model.Room
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.repository.AddressRepository
import br.com.cylerel.vistorias.repository.AttachmentRepository
import br.com.cylerel.vistorias.repository.DamageRepository
import br.com.cylerel.vistorias.repository.DetailRepository
import br.com.cylerel.vistorias.repository.EntryRepository
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.repository.PersonRepository
import br.com.cylerel.vistorias.repository.PhotoRepository
import br.com.cylerel.vistorias.repository.VideoRepository
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.util.InspectionFileStorage
import br.com.cylerel.vistorias.validation.Validator
import preferences.InspectionPreferences
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONException

/**
 * Subclasses supply shouldTransform and getStrategyName and may override the prepare hooks;
 * sourceInspection and targetInspection are fields, so one instance holds the state of one
 * transform run at a time.
 */
abstract class TransformerStrategy protected constructor(protected val context: Context) {

    /**
     * Set only inside transform, either by createTargetInspection or to the source itself; as a
     * lateinit property, reading it before transform throws UninitializedPropertyAccessException.
     */
    protected lateinit var targetInspection: Inspection
    private lateinit var sourceInspection: Inspection

    /**
     * Obtained once at construction from the shared getInstance accessor; every copied file passes
     * through it.
     */
    private val fileStorage: InspectionFileStorage = InspectionFileStorage.getInstance(context)

    /**
     * When set, createTargetInspection takes its identifier and inspection type, and transform
     * validates the result against it.
     */
    private var template: Template? = null
    /**
     * Passed to mergeInspection after the copy steps; stays null unless setMergeInspection was
     * called.
     */
    private var inspectionToMerge: Inspection? = null

    /**
     * Rooms and their items are reparented under the target building. Each child list (details,
     * items, damages, photos, videos) is read with the old id before id3 is replaced, because the
     * queries look rows up by the source id.
     */
    private fun copyRooms() {
        val detailRepository = DetailRepository()
        val damageRepository = DamageRepository()
        val inspectionableRepository = InspectionableDbRepository()
        // Children of the source building that are not Room instances are dropped here.
        val rooms = inspectionableRepository.getInspectionablesByParent(sourceInspection.building.id3)
            .mapNotNull { it as? Room }.toMutableList()
        rooms.forEach { it.validation = null }

        for (room in this.prepareRooms(rooms)) {
            // The parentId set here is still the old room id; it is overwritten with the new id
            // once getInspectionableId has returned it.
            val roomDetails = this.prepareDetails(room, detailRepository.getDetailsByParentId(room.id3).toMutableList())
                .map { detail ->
                    detail.apply {
                        validation = null
                        _id = 0
                        parentId = room.id3
                    }
                }

            // Loaded now because the lookup needs the room's old id3, which is replaced a few
            // lines below.
            val items: MutableList<BuildingRoomItem> =
                inspectionableRepository.getItemsByRoom(room.id3).toMutableList()

            val roomDetailList = damageRepository.getDetailsByInspectionable(room.id3)
            // Kept because copyPhotos and copyVideos look media up by the source id after id3 has
            // changed.
            val previousRoomId = room.id3
            room.apply {
                // id3 is cleared before getInspectionableId, and its return value becomes the
                // room's new id, which the details, items and copied media then point to.
                id3 = 0
                parentId = targetInspection.building.id3
                secondsSpent = null
                id3 = inspectionableRepository.getInspectionableId(this)
                copyPhotos(previousRoomId, this)
                copyVideos(previousRoomId, this)
                copyDamages(this, roomDetailList)
            }

            // Second pass on the same detail objects, now pointing them at the new room id.
            roomDetails.forEach { it.parentId = room.id3 }
            detailRepository.updateDetails(roomDetails)

            // Validation is cleared on every item, including any that prepareItems later drops.
            items.forEach { it.validation = null }
            for (item in this.prepareItems(room, items)) {
                // Read with the old item id, before item.id3 is replaced inside the apply block.
                val itemDetails = detailRepository.getDetailsByParentId(item.id3).toMutableList()
                itemDetails.forEach { it.validation = null }

                val itemDetailList = damageRepository.getDetailsByInspectionable(item.id3)
                val previousItemId = item.id3
                item.apply {
                    id3 = 0
                    // room.id3 is already the new room id at this point.
                    parentId = room.id3
                    secondsSpent = null
                    id3 = inspectionableRepository.getInspectionableId(this)
                    copyPhotos(previousItemId, this)
                    copyVideos(previousItemId, this)
                    copyDamages(this, itemDetailList)
                }

                // Unlike room details, item details reach prepareDetails after the item already
                // carries its new id.
                val updatedDetails = this.prepareDetails(item, itemDetails)
                    .map { detail ->
                        detail.apply {
                            _id = 0
                            parentId = item.id3
                        }
                    }

                detailRepository.updateDetails(updatedDetails)
            }
        }
    }

    /**
     * Copies each prepared person onto the target. For a person of type "inspector", the name
     * comes from the "inspector" preference, or the OAuth profile name if that preference is null;
     * if both are null, the source name is kept.
     */
    private fun copyPersons() {
        val personRepository = PersonRepository()
        val persons = this.preparePersons(personRepository.getPeople(sourceInspection.id).toMutableList())
        for (person in persons) {
            if (person.type == "inspector") {
                val inspectorNameFromPreferences =
                    InspectionPreferences.getInstance(context).getString("inspector")

                val inspectorName =
                    inspectorNameFromPreferences
                        ?: OAuthSessionManager.getInstance(context).getProfile()?.name

                if (inspectorName != null) {
                    person.name = inspectorName
                }
            }

            // id is cleared and the person is pointed at the target inspection before
            // insertPerson.
            person.id = 0
            person.inspectionId = targetInspection.id
            personRepository.insertPerson(person)
        }
    }

    /**
     * Summary entries are copied the same way as persons: id cleared, inspectionId set to the
     * target, each one inserted.
     */
    private fun copySummaryEntries() {
        val entryRep = EntryRepository()
        val entries = prepareSummaryEntries(entryRep.getEntriesByInspection(sourceInspection.id).toMutableList())
        for (entry in entries) {
            entry.id = 0
            entry.inspectionId = targetInspection.id
            entryRep.insertEntry(entry)
        }
    }

    /**
     * An Address is always built and inserted for the target building. If no source address is
     * found, every field except buildingId is null.
     */
    private fun copyAddress() {
        val addressRepository = AddressRepository()
        val sourceAddress = addressRepository.getAddressByInspectionId(sourceInspection.id)

        val building = targetInspection.building

        val targetAddress = prepareAddress(
            Address(
                buildingId = building.id3,
                city = sourceAddress?.getCity(),
                complement = sourceAddress?.getComplement(),
                latitude = sourceAddress?.getLatitude(),
                longitude = sourceAddress?.getLongitude(),
                name = sourceAddress?.getName(),
                neighborhood = sourceAddress?.getNeighborhood(),
                number = sourceAddress?.getNumber(),
                state = sourceAddress?.getState(),
                street = sourceAddress?.getStreet(),
                zipcode = sourceAddress?.getZipcode(),
            ),
        )

        addressRepository.insertAddress(targetAddress)
    }

    /**
     * Attachment files are copied into storage under the target uuid and the attachment uuid.
     * runBlocking blocks the calling thread for each file. A null uuid or storedPath throws, which
     * stops the loop and leaves the remaining attachments uncopied.
     */
    private fun copyAttachments() {
        val attachmentRepository = AttachmentRepository()
        val attachments = attachmentRepository.getAttachments(sourceInspection.id)
        attachments.forEach { it.validation = null }

        val preparedAttachments = prepareAttachments(attachments.toMutableList())

        preparedAttachments.forEach { attachment ->
            attachment.rowId = 0
            attachment.parentId = targetInspection.id
            attachment.fullPath = runBlocking {
                fileStorage.putAttachment(
                    targetInspection.uuid,
                    attachment.uuid!!,
                    File(attachment.storedPath!!),
                )
            }
            // The local path is derived from the storage path that putAttachment returned.
            attachment.storedPath = fileStorage.getFilePath(attachment.fullPath!!)

            AttachmentRepository().insertAttachment(attachment)
        }
    }

    /**
     * Rooms get new ids, but the target inspection's existing building object is overwritten from
     * the source with copyFrom and saved through updateInspectionable. Its time is reset to 0 and
     * its validation cleared.
     */
    private fun copyBuilding() {
        val detailRepo = DetailRepository()
        val building = sourceInspection.building

        val targetRootLocation = targetInspection.building
        targetRootLocation.apply {
            copyFrom(building)
            observation = sourceInspection.building.observation
            secondsSpent = 0
            validation = null
        }
        targetInspection.building = prepareBuilding(targetRootLocation)

        val insp = InspectionableDbRepository()
        insp.updateInspectionable(targetInspection.building)

        // Source building id, used for the media, damage and detail lookups below.
        val previousId = sourceInspection.building.id3
        copyPhotos(previousId, targetInspection.building)
        copyVideos(previousId, targetInspection.building)

        val damageRepository = DamageRepository()
        val detailList = damageRepository.getDetailsByInspectionable(previousId)
        copyDamages(targetInspection.building, detailList)

        // Building details are prepared, cleared of validation, pointed at the target building's
        // id3, then saved.
        detailRepo.getDetailsByParentId(previousId).toMutableList().let { details ->
            this.prepareDetails(targetInspection.building, details)
                .map { it.apply {
                    validation = null
                    _id = 0
                    parentId = targetInspection.building.id3
                }}
                .also(detailRepo::updateDetails)
        }
    }

    /**
     * Builds the target from a copy of the source that links back to it through
     * previousInspection. The id comes from insertInspection inside the apply block, so the row
     * exists before prepareInspection runs, and updateInspection then persists any changes the
     * hook makes.
     */
    private fun createTargetInspection() {
        val repository = InspectionDbRepository()
        val inspectionCopy = Inspection(sourceInspection).apply {
            previousInspection = sourceInspection.uuid
            template?.let {
                templateId = it.identifier
                // Becomes the findByType result for the template's inspection type, or null when
                // the template has none.
                inspectionType = template?.inspectionType?.let { name -> InspectionType.findByType(name) }
            }
            // Cleared so the copy carries none of the source's cloud start date.
            cloudStartDate = null
            id = repository.insertInspection(this)
        }
        targetInspection = prepareInspection(inspectionCopy)
        repository.updateInspection(targetInspection)
    }

    /**
     * Called after the location has its new id3, so inspectionId on each new Damage points at the
     * target location. Only cost, description, resolved, tags and type are carried over from the
     * source damage.
     */
    private fun copyDamages(inspectionable: InspectionLocation, damageList: List<DamageWithChildren>) {
        val damageRepository = DamageRepository()
        val photoRepository = PhotoRepository()
        val videoRepository = VideoRepository()

        for (damageWithChildren in damageList) {
            val currentDamage = damageWithChildren.damage
            val photoList = damageWithChildren.photos
            val videoList = damageWithChildren.videos

            val damageToCopy = Damage().apply {
                cost = currentDamage.cost
                description = currentDamage.description
                resolved = currentDamage.resolved
                tags = currentDamage.tags
                type = currentDamage.type
                inspectionId = inspectionable.id3
                validation = null
            }

            // A null from prepareDamage skips only this damage; later damages in the same
            // list are still copied.
            val targetDamage = prepareDamage(inspectionable, damageToCopy)
                ?: continue

            // Inserted before its photos and videos so they can be linked to the new damage.
            targetDamage.localId = damageRepository.insertAndGetId(targetDamage)

            // The list index is passed to fromJson as the photo's position.
            photoList.forEachIndexed { index, photoWithChildren ->
                try {
                    val damagePhoto = DamagePhoto.fromJson(
                        context,
                        targetInspection.uuid,
                        photoWithChildren.damagePhoto.toJsonObject(),
                        inspectionable.id3,
                        index,
                    )
                    // A damage photo whose source file is missing is skipped without a log. A
                    // JSONException skips only that photo and is logged; any other exception
                    // propagates.
                    val photoFile = File(photoWithChildren.damagePhoto.filePath!!)
                    if (photoFile.exists()) {
                        damagePhoto.storagePath = runBlocking {
                            fileStorage.putPhoto(
                                targetInspection.uuid,
                                damagePhoto.identifier!!,
                                photoFile,
                            )
                        }
                        damagePhoto.filePath = fileStorage.getFilePath(damagePhoto.storagePath!!)
                        damagePhoto.validation = null
                        damagePhoto.damageId = targetDamage.id
                        photoRepository.insertModelPhoto(damagePhoto)
                    }
                } catch (json: JSONException) {
                    AppLogger.logCrash(json)
                }
            }

            // Videos follow the same path as damage photos: parsed from JSON with their index,
            // copied only if the file exists, linked to the new damage.
            videoList.forEachIndexed { index, videoWithChildren ->
                try {
                    val damageVideo = DamageVideo.parse(
                        context,
                        targetInspection.uuid,
                        videoWithChildren.damageVideo.toJSONFull(),
                        inspectionable.id3,
                        index,
                    )
                    val videoFile = File(videoWithChildren.damageVideo.filePath!!)
                    if (videoFile.exists()) {
                        damageVideo.setSourcePath(runBlocking {
                            fileStorage.putVideo(
                                targetInspection.uuid,
                                damageVideo.identifier!!,
                                videoFile,
                            )
                        })
                        damageVideo.filePath = fileStorage.getFilePath(damageVideo.getSourcePath()!!)
                        damageVideo.validationResult = null
                        damageVideo.setDamageId(targetDamage.id)
                        videoRepository.insertModelVideo(damageVideo)
                    }
                } catch (json: JSONException) {
                    AppLogger.logCrash(json)
                }
            }
        }
    }

    /**
     * Media is looked up by the old location id and inserted under newInspectionable.id3 with a
     * fresh identifier. ordering is renumbered from the list prepared by preparePhotos, so if the
     * hook drops the second of three photos, the other two get 0 and 1. Unlike damage photos,
     * there is no file existence check before copying.
     */
    private fun copyPhotos(inspectionableId: Long, newInspectionable: InspectionLocation) {
        val photoRepository = PhotoRepository()
        val photoList = photoRepository.getRemotePhotosByInspectionable(inspectionableId).toMutableList().apply {
            forEach { it.validationResult = null }
        }

        photoList.let { this.preparePhotos(newInspectionable, it) }.apply {
            forEachIndexed { index, photo ->
                photo.id = 0
                photo.identifier = photoRepository.generateUniqueId()
                photo.absolutePath = runBlocking {
                    fileStorage.putPhoto(
                        targetInspection.uuid,
                        photo.identifier!!,
                        File(photo.filePath!!),
                    )
                }
                // filePath is recomputed from the storage path that putPhoto returned.
                photo.filePath = fileStorage.getFilePath(photo.absolutePath!!)
                photo._inspectionId = newInspectionable.id3
                photo.ordering = index
                photoRepository.insertRemotePhoto(photo)
            }
        }
    }

    /**
     * Same steps as copyPhotos, applied to videos through putVideo and insertRemoteVideo.
     */
    private fun copyVideos(inspectionableId: Long, newInspectionable: InspectionLocation) {
        val videoRepository = VideoRepository()
        val videoList = videoRepository.getRemoteVideosByInspectionable(inspectionableId).toMutableList()
            .apply { forEach { it.validationResult = null } }

        videoList.let { prepareVideos(newInspectionable, it) }.apply {
            forEachIndexed { index, video ->
                video.id = 0
                video.identifier = videoRepository.generateUniqueId()
                video.absolutePath = runBlocking {
                    fileStorage.putVideo(
                        targetInspection.uuid,
                        video.identifier!!,
                        File(video.filePath!!),
                    )
                }
                video.filePath = fileStorage.getFilePath(video.absolutePath!!)
                video._inspectionId = newInspectionable.id3
                video.ordering = index
                videoRepository.insertRemoteVideo(video)
            }
        }
    }

    /**
     * Returns this so it can be chained; it must be called before transform to take effect.
     */
    fun setMergeInspection(inspectionToMerge: Inspection?): TransformerStrategy {
        this.inspectionToMerge = inspectionToMerge
        return this
    }

    /**
     * Returns this for chaining; the template is read both during the copy and in the final
     * validation.
     */
    fun setTemplate(template: Template?): TransformerStrategy {
        this.template = template
        return this
    }

    /**
     * Evaluated twice per transform: once to decide whether to copy, and again to decide whether
     * to validate.
     */
    protected abstract fun shouldTransform(): Boolean

    /**
     * The function is suspend, but the copy steps block on runBlocking. When shouldTransform is
     * false, no copy is made and the source itself is returned, with any merge applied directly to
     * it.
     */
    suspend fun transform(sourceInspection: Inspection): Inspection {
        this.sourceInspection = sourceInspection

        if (this.shouldTransform()) {
            // This order matters: the target must exist before everything else, and copyBuilding
            // must run before copyAddress and copyRooms, which read the target building's id3.
            createTargetInspection()
            copySummaryEntries()
            copyBuilding()
            copyAddress()
            copyPersons()
            copyRooms()
            copyAttachments()
        } else {
            targetInspection = sourceInspection
        }

        // Merge data from the given inspection into the target, if one was set
        inspectionToMerge?.let {
            this.mergeInspection(it)
        }

        // Revalidate the transformed Inspection if template is set
        if (this.shouldTransform()) {
            // Runs only if shouldTransform is true and a template is set; it uses the blocking
            // variant of the validator.
            template?.let { Validator.validateBlocking(targetInspection, it) }
        }
        return targetInspection
    }

    abstract fun getStrategyName(): String

    /**
     * Each prepare hook receives the loaded data after validation has been cleared, and the
     * returned value is what gets copied. Overrides may filter, reorder or edit it; the defaults
     * return the input unchanged.
     */
    protected open fun prepareAttachments(attachments: MutableList<Attachment>): MutableList<Attachment> = attachments

    protected open fun prepareAddress(address: Address): Address = address

    protected open fun prepareBuilding(building: Building): Building = building

    /**
     * Called for room, item and building details. For rooms it runs before the new id exists, and
     * for items and the building it runs after.
     */
    protected open fun prepareDetails(item: InspectionLocation, details: MutableList<Detail>): MutableList<Detail> = details

    /**
     * Copy order follows the returned list, and the ordering values are assigned from it.
     */
    protected open fun preparePhotos(inspectionable: InspectionLocation, photos: MutableList<Photo>): MutableList<Photo> = photos

    protected open fun prepareVideos(inspectionable: InspectionLocation, videos: MutableList<Video>): MutableList<Video> = videos

    protected open fun prepareRooms(rooms: MutableList<Room>): MutableList<Room> = rooms

    protected open fun prepareItems(room: Room, items: MutableList<BuildingRoomItem>): MutableList<BuildingRoomItem> = items

    protected open fun prepareInspection(inspection: Inspection): Inspection = inspection

    protected open fun preparePersons(persons: MutableList<Person>): MutableList<Person> = persons

    /**
     * Returning null skips that damage together with its photos and videos.
     */
    protected open fun prepareDamage(inspectionable: InspectionLocation, damage: Damage): Damage? = damage

    protected open fun prepareSummaryEntries(summaryEntries: MutableList<InspectionAttribute>): MutableList<InspectionAttribute> = summaryEntries

    /**
     * Runs after copying and before validation, including when no copy was made; the default does
     * nothing.
     */
    protected open suspend fun mergeInspection(inspectionToMerge: Inspection) { }

    /**
     * Lets subclasses read the template set through setTemplate.
     */
    protected fun getTemplate(): Template? = template
}

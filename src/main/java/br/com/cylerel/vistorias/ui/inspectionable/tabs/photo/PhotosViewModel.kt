/*
 * Backs a photo tab for one inspectionable item. It exposes the item's media gallery, observation
 * text and selected tags, and handles deletion, show-in-PDF toggles, gallery reordering, debounced
 * observation saves, tag toggles and analytics events. setInspectionableId pushes the id into
 * inspectionableIdLive. galleryItems switch-maps that id to the repository's live media and wraps
 * each media in a MediaPair. deleteMedias and updateShowInPdf act only on the current
 * galleryItems.value snapshot, so they do nothing unless the gallery has been observed and loaded.
 * observationChanged is set by a successful observation save and consumed when the item changes or
 * the model is cleared, so at most one change event is logged per edited item.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.photo

import app.analytics.AnalyticsTracker
import android.app.Application
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import br.com.cylerel.vistorias.model.MediaPair
import br.com.cylerel.vistorias.model.BuildingRoomItem
import br.com.cylerel.vistorias.repository.InspectionRepository
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.repository.PhotoRepository
import br.com.cylerel.vistorias.repository.VideoRepository
import br.com.cylerel.vistorias.template.data.entity.TagAction
import br.com.cylerel.vistorias.template.repository.SuggestionsRepository
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabViewModel
import app.inspection.Photo
import app.inspection.Video
import com.google.gson.JsonElement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.core.AppLogger
import media.Media

class PhotosViewModel(application: Application) : TabViewModel(application) {

    private var hasPendingChanges = false
    /**
     * Set only after a debounced observation write succeeds and cleared by logObservationChanged;
     * setInspectionableId and onCleared read it to decide whether to log.
     */
    private var observationChanged = false

    private val inspectionableRepository = InspectionableDbRepository()
    private val inspectionLocalRepository = InspectionDbRepository()
    /**
     * Serializes the read-modify-write of an item's tags, so two quick toggles on IO threads
     * cannot both read the same old set and overwrite each other's change.
     */
    private val tagsMutex = Mutex()

    /**
     * Seeded with the id the base class holds at construction; setInspectionableId later sets it,
     * and only when it differs.
     */
    private val inspectionableIdLive = MutableLiveData<Long?>(currentInspectionableId)

    private val inspectionRepository: InspectionRepository =
        InspectionRepository.getRepository(application)

    /**
     * Built on the first getTagActions call; if template is null at that moment, the null result
     * is cached by lazy and kept for the life of the model.
     */
    private val suggestionsLazy: SuggestionsRepository? by lazy {
        createSuggestionsRepository()
    }

    /**
     * A null id is sent as -1L so the repository always receives a concrete value.
     */
    private fun loadMedias(id: Long?) =
        inspectionRepository.liveMediaForInspectionable(id ?: -1L)

    /** Converte lista de Media em LiveData<List<MediaPair>> */
    private fun toGalleryLiveData(medias: List<Media>): LiveData<List<MediaPair>> = liveData {
        // The second slot of every MediaPair is left null; each media list from the repository
        // produces one emission.
        emit(medias.map { media -> MediaPair(media, null) })
    }

    /** switchMap: quando inspectionableId muda, carrega as medias */
    private val galleryItems: LiveData<List<MediaPair>> = inspectionableIdLive
        .switchMap { id -> loadMedias(id) }
        .switchMap { medias -> toGalleryLiveData(medias ?: emptyList()) }

    /**
     * Posted true by both deleteMedias and updateShowInPdf, so one observer reacts to either;
     * resetDeleteFinished rearms it.
     */
    private val deleteFinished = MutableLiveData(false)

    private val observationLive = MutableLiveData<String?>(null)
    /**
     * Latest text accepted by saveObservation; the pending debounced write compares against it,
     * and setInspectionableId reloads it from storage.
     */
    private var observationText: String = ""
    private val selectedTagsLive = MutableLiveData<Set<String>?>(null)

    fun getObservationLiveData(): LiveData<String?> = observationLive
    fun getDeleteFinished(): LiveData<Boolean> = deleteFinished
    fun getSelectedTags(): LiveData<Set<String>?> = selectedTagsLive

    fun getGalleryItems(): LiveData<List<MediaPair>> = galleryItems

    override fun refresh() {
    }

    /**
     * Runs on IO. Identifiers with no match in the current gallery are ignored, and media that is
     * neither Photo nor Video is skipped. The analytics block sits in a try so that a failed
     * lookup, including a null inspection id hitting the !!, is only logged and deleteFinished is
     * still posted.
     */
    fun deleteMedias(identifiers: Set<String>) = viewModelScope.launch(Dispatchers.IO) {
        // Counted before any deletion and includes videos; for example, with 5 items and 2
        // identifiers the event records 5 and 2, and the deleted count is the number of
        // identifiers requested.
        val totalPhotos = galleryItems.value?.count() ?: 0
        val galleryItemsValue = galleryItems.value

        galleryItemsValue
            ?.filter { galleryItem ->
                identifiers.any {
                    it == galleryItem.media?.identifier
                }
            }
            ?.forEach {
                val media = it.media
                if (media is Photo) {
                    inspectionRepository.deletePhoto(media, true)
                }
                if (media is Video) {
                    inspectionRepository.deleteVideo(media, true)
                }
            }

        try {
            val inspectionable =
                inspectionableRepository.getInspectionable(currentInspectionableId)
            val inspection =
                inspectionLocalRepository.getInspection(inspectionIdLiveData.value!!)

            AnalyticsTracker.logEvent(
                "photos_deleted",
                bundleOf(
                    "inspectionable_type" to inspectionable?.typeName,
                    "inspectionable_name" to (inspectionable?.name ?: ""),
                    "inspectionable_label" to (inspectionable?.label ?: ""),
                    "inspectionable_photo_count" to totalPhotos,
                    "deleted_photos_count" to identifiers.size,
                    "inspectionable_has_observation" to
                        if (inspectionable?.observation?.isNotBlank() == true)
                            "yes"
                        else
                            "no",

                    "inspection_id" to inspection?.id,
                    "inspection_name" to inspection?.building?.getStringId(),
                    "inspection_type" to inspection?.inspectionType?.type,
                )
            )
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
        }

        deleteFinished.postValue(true)
    }

    /**
     * Template flags read through getProp; a missing or non-Boolean value gives false, except
     * showObservation, which defaults to true.
     */
    fun isAllowCreateDamageNote(): Boolean {
        return getProp("allowCreateDamageNote") as? Boolean ?: false
    }

    fun isAllowTags(): Boolean {
        return getProp("allowTags") as? Boolean ?: false
    }

    fun isAllowCloneToDamage(): Boolean {
        return getProp("allowCloneToDamage") as? Boolean ?: false
    }

    fun isObservationSingleLine(): Boolean {
        return getProp("observationSingleLine") as? Boolean ?: false
    }

    fun isShowObservation(): Boolean {
        return getProp("showObservation") as? Boolean ?: true
    }

    private fun createSuggestionsRepository(): SuggestionsRepository? {
        return template?.let { tmpl -> SuggestionsRepository(tmpl) }
    }

    /**
     * Returns null when no template was available; findInspection is called twice, and a null
     * result contributes an empty type name or name.
     */
    fun getTagActions(): List<TagAction>? {

        return suggestionsLazy?.getTagActionsByItemOrTagName(
            findInspection()?.typeName ?: "",
            findInspection()?.name ?: "",
            readTagActionValues()
        )
    }

    /**
     * Reads props["tagActions"] as a JSON array of strings. For example, ["a","b"] gives [a, b];
     * an absent or JSON-null entry gives an empty list. A non-array value or non-string element
     * throws and is logged, with an empty list returned.
     */
    private fun readTagActionValues(): List<String> {
        return try {
            props?.get("tagActions")?.let { ta ->
                if (!ta.isJsonNull) {
                    ta.asJsonArray?.map { element: JsonElement -> element.asString ?: "" } ?: emptyList()
                } else {
                    emptyList()
                }
            } ?: emptyList()
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
            emptyList()
        }
    }

    /**
     * Debounces writes. Each call launches a 200 ms wait, and only the call whose text is still
     * the latest writes. With "ab" at t=0 and "abc" at t=100, the first wakes at 200, sees "abc"
     * and skips; the second writes at 300. itemId is captured now, so a write still targets the
     * item that was current when the text changed.
     */
    fun saveObservation(newObservation: String) {
        // Texto não mudou
        if (newObservation == observationText) return

        observationText = newObservation
        val itemId = currentInspectionableId

        viewModelScope.launch(Dispatchers.Main) {
            // Aguarda 200ms e só salva se o texto ainda for o mais recente
            var failed = false
            try {
                // Cancellation of viewModelScope surfaces here as an exception, and the write is
                // then skipped rather than run.
                delay(200)
            } catch (e: Exception) {
                failed = true
            }

            if (failed) return@launch

            try {
                if (newObservation == observationText) {
                    inspectionableRepository.updateObservation(
                        itemId,
                        newObservation
                    )
                    observationChanged = true
                }

            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
            }
        }
    }

    fun updateGalleryItems(galleryItems: List<MediaPair>) {
        inspectionRepository.updateGalleryOrder(galleryItems)
    }

    fun resetDeleteFinished() {
        deleteFinished.postValue(false)
    }

    fun markChanged() {
        hasPendingChanges = true
    }

    /**
     * When the tag carries autoFillText, the observation is rewritten with the tag applied or
     * removed and sent through the same debounced save. observationLive is set directly, so this
     * must be called on the main thread. The stored tag set is then updated on IO regardless of
     * autoFillText.
     */
    fun toggleTag(tagAction: TagAction, observationText: String, checked: Boolean) {
        if (tagAction.autoFillText != null) {
            val newObservation = if (checked) {
                tagAction.applyOnText(observationText)
            } else {
                tagAction.removeFromText(observationText)
            }
            saveObservation(newObservation)
            observationLive.value = newObservation
        }

        viewModelScope.launch(Dispatchers.IO) {
            val itemId = currentInspectionableId
            val (itemBefore, set) = tagsMutex.withLock {
                val itemBefore = inspectionableRepository.getInspectionable(itemId)

                // A null tag list starts an empty set; adding a tag already present or removing an
                // absent one leaves the set unchanged.
                val set = itemBefore?.tags?.toMutableSet() ?: mutableSetOf()
                if (checked) {
                    set.add(tagAction.value)
                } else {
                    set.remove(tagAction.value)
                }

                // Salva os tags
                inspectionableRepository.updateTags(itemId, set)
                itemBefore to set
            }

            val eventName = if (checked) {
                "inspectionable_tag_added"
            } else {
                "inspectionable_tag_removed"
            }
            // The same object that was read before updateTags, so the logged observation and
            // labels describe the pre-toggle item, while size counts the new set.
            val itemAfter = itemBefore

            if (itemAfter != null) {
                val inspection =
                    inspectionLocalRepository.getInspection(inspectionIdLiveData.value!!)
                // Only a BuildingRoomItem has a condition; any other type fails the cast and logs
                // "N/A", and a null condition logs an empty string.
                val itemGrade =
                    try {
                        (itemAfter as BuildingRoomItem).condition ?: ""
                    } catch (e: Exception) {
                        "N/A"
                    }

                // Tag clicada
                val logId = tagAction.value
                // Tags before the toggle, logged joined, so [a, b] becomes "a, b".
                val previousValue = itemBefore?.tags

                AnalyticsTracker.logEvent(
                    eventName,
                    bundleOf(
                        "inspection_id" to inspection!!.id,
                        "inspection_name" to inspection.building.getStringId(),
                        "inspection_type" to inspection.inspectionType?.type,

                        "inspectionable_type" to itemAfter.typeName,
                        "inspectionable_name" to (itemAfter.name ?: ""),
                        "inspectionable_label" to (itemAfter.label ?: ""),

                        "inspectionable_has_observation" to
                            if (itemAfter.observation?.isNotBlank() == true)
                                "yes"
                            else
                                "no",

                        "inspectionable_observation" to (itemAfter.observation?.take(100) ?: ""),
                        "inspectionable_evaluation" to itemGrade,

                        "details_value" to logId,
                        "previous_value" to previousValue?.joinToString(", "),
                        "size" to set.count()
                    )
                )
            }
        }
    }

    /**
     * Sets the flag in memory on each matching Photo or Video and pushes it through the remote
     * update; entries without media are skipped. Completion reuses deleteFinished.
     */
    fun updateShowInPdf(identifiers: Set<String>, showInPDF: Boolean) =
        viewModelScope.launch(Dispatchers.IO) {

            val photoRepository = PhotoRepository()
            val videoRepository = VideoRepository()

            val galleryItemsValue = galleryItems.value

            galleryItemsValue
                ?.filter { galleryItem ->
                    identifiers.any {
                        it == galleryItem.media?.identifier
                    }
                }
                ?.forEach {
                    val media = it.media ?: return@forEach
                    if (media is Photo) {
                        media.showInPdf = showInPDF
                        photoRepository.updateRemotePhoto(media)
                    }
                    if (media is Video) {
                        media.showInPdf = showInPDF
                        videoRepository.updateRemoteVideo(media)
                    }
                }

            deleteFinished.postValue(true)
        }

    /**
     * The flag is cleared synchronously before launching, so repeated calls cannot log the same
     * change twice. A standalone IO scope is used because viewModelScope is already cancelled when
     * this runs from onCleared. Any failure, including a missing inspection, is silently dropped.
     */
    private fun logObservationChanged(itemId: Long, inspectionId: Long) {
        observationChanged = false

        CoroutineScope(Dispatchers.IO).launch {

            try {
                val itemLastVersion =
                    inspectionableRepository.getInspectionable(itemId)
                if (itemLastVersion != null) {

                    val inspection =
                        inspectionLocalRepository.getInspection(inspectionId)!!

                    val itemGrade =
                        try {
                            (itemLastVersion as BuildingRoomItem).condition ?: ""
                        } catch (e: Exception) {
                            "N/A"
                        }

                    val logId = "inspectionable_observation_changed"

                    AnalyticsTracker.logEvent(
                        logId,
                        bundleOf(
                            "inspection_id" to inspection.id,
                            "inspection_name" to inspection.building.getStringId(),
                            "inspection_type" to inspection.inspectionType?.type,

                            "inspectionable_type" to itemLastVersion.typeName,
                            "inspectionable_name" to (itemLastVersion.name ?: ""),
                            "inspectionable_label" to (itemLastVersion.label ?: ""),

                            "inspectionable_has_observation" to
                                if (itemLastVersion.observation?.isNotBlank() == true)
                                    "yes"
                                else
                                    "no",

                            "inspectionable_observation" to (itemLastVersion.observation?.take(100) ?: ""),
                            "inspectionable_evaluation" to itemGrade
                        )
                    )
                }
            } catch (e: Exception) {
                // Ignore
            }
        }
    }

    /**
     * Does nothing when the id is unchanged. Otherwise, any pending observation change is logged
     * for the previous item, and the new item's observation and tags are loaded on IO and
     * published on main. After observationText is replaced, a debounced save still waiting for the
     * old item no longer matches and is skipped unless the texts happen to be equal.
     */
    override fun setInspectionableId(inspectionableId: Long) {
        val itemBeforeId = currentInspectionableId
        currentInspectionableId = inspectionableId


        if (inspectionableIdLive.value == null ||
            inspectionableIdLive.value != inspectionableId
        ) {

            inspectionableIdLive.value = inspectionableId

            // Needs a positive previous item id and a positive inspection id; a null inspection id
            // throws at the !!.
            if (itemBeforeId > 0 && inspectionIdLiveData.value!! > 0 && observationChanged) {
                logObservationChanged(itemBeforeId, inspectionIdLiveData.value!!)
            }

            viewModelScope.launch(Dispatchers.Main) {

                val itemLastVersion = withContext(Dispatchers.IO) {
                    inspectionableRepository.getInspectionable(inspectionableId)
                }

                // Atualizar campo de observação
                observationLive.value = itemLastVersion?.observation
                observationText = itemLastVersion?.observation ?: ""
                selectedTagsLive.value = itemLastVersion?.tags
            }
        }
    }

    /**
     * Logs an observation change still pending for the current item before the base class clears,
     * which cancels viewModelScope.
     */
    override fun onCleared() {
        if (observationChanged && currentInspectionableId > 0) {
            val itemId = currentInspectionableId
            if (inspectionIdLiveData.value!! > 0 && observationChanged) {
                logObservationChanged(itemId, inspectionIdLiveData.value!!)
            }
        }
        super.onCleared()
    }

    companion object {
        const val MAX_SIZE = 8
    }
}

/*
 * Backs the screen that edits one damage note of an inspectionable. It loads the Damage or creates
 * one, applies any restored form values, and exposes LiveData for the description, repair fields,
 * tag checks and media lists. addTag and removeTag change the damage's tag set, reject invalid
 * pairs, add or trim auto-filled description text, and recompute whether every required tag group
 * is met. moveMedias copies inspectionable media onto the damage in the background, and refresh
 * then rebuilds the gallery and import lists. saveDamage writes the edited fields to a freshly
 * loaded damage, and persistAttachments discards a new damage or added media unless a save has
 * completed.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.note.edit

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import br.com.cylerel.vistorias.database.model.Damage
import br.com.cylerel.vistorias.model.MediaPair
import br.com.cylerel.vistorias.repository.DamageRepository
import br.com.cylerel.vistorias.repository.InspectionRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.repository.PhotoRepository
import br.com.cylerel.vistorias.repository.VideoRepository
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.validation.Validator
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.inspection.Photo
import app.inspection.Video
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.storage.NameListFormatter

class DamageNoteViewModel(
    application: Application,
    private val openedDamageId: Long,
    private val inspectionableId: Long,
    private val isNew: Boolean,
    private val isEditable: Boolean,
    private val props: JsonObject,
    restoredDescription: String?,
    restoredTags: Set<String>?,
    restoredRepairSuggestion: String?,
    restoredRepairCost: Double?,
    mediaIdentifiersToMove: Array<String>?,
    nonDisposableMedias: Array<String>?,
    private val cloneMediasOnMove: Boolean,
    mediaIdentifierToCompare: String?
) : AndroidViewModel(application) {

    private val photoRepository = PhotoRepository()
    private val videoRepository = VideoRepository()
    private val damageRepository = DamageRepository()
    private val inspectionRepository = InspectionRepository.getRepository(getApplication())
    /**
     * Nullable result; it is dereferenced only when no stored damage exists and a new one must be
     * attached to it.
     */
    private val inspectionLocation = InspectionableDbRepository().getInspectionable(inspectionableId)
    /**
     * Grows with every identifier passed to moveMedias; hides those media from the import and
     * remote lists and, after a save without cloning, selects the originals to delete.
     */
    private var movedIdentifiers: Array<String> = emptyArray()
    /**
     * Identifiers of media that persistAttachments must keep; unless given, these are the media
     * already attached to the damage when the view model is built.
     */
    private var nonDisposableIdentifiers: Array<String> = emptyArray()
    /**
     * Set once saveDamage finishes, so that persistAttachments does nothing afterwards.
     */
    private var saved = false

    /**
     * Loads the damage by openedDamageId or creates a new one added to the inspectionable, then
     * seeds the three form LiveData from it. It is first read in init, after the LiveData fields
     * below are initialized; if init ran first, this block would write to fields that do not exist
     * yet.
     */
    private val damage: Damage by lazy {
        (damageRepository.getDamage(openedDamageId)
            ?: Damage().apply { inspectionLocation!!.addDamage(this, true) })
            .also {
                _descriptionLive.value = it.description
                _repairSuggestionLive.value = it.repairSuggestion
                _costLive.value = it.getFormattedCost(getApplication<Application>().applicationContext)
            }
    }
    /**
     * Assigned once in init from the damage's local id and used for every repository lookup by
     * damage.
     */
    private val damageKey: Long
    private var currentTemplate: Template? = null

    val tagIcons: TagsIcons by lazy {
        props.getAsJsonObject("tagIcons")?.let {
            Gson().fromJson(it, TagsIcons::class.java)
        } ?: TagsIcons()
    }

    val tagGroups: List<TagGroup> by lazy {
        props.getAsJsonArray("tagGroups")?.let {
            Gson().fromJson<List<TagGroup>>(it, TagGroupListType().type)
        } ?: emptyList()
    }

    /**
     * An absent "allowImportPhotos" entry means importing is allowed, while an absent
     * "showRepairFields" entry means the repair fields are hidden.
     */
    val allowImportPhotos: Boolean by lazy {
        props.getAsJsonPrimitive("allowImportPhotos")?.let {
            Gson().fromJson(it, Boolean::class.java)
        } ?: true
    }

    val showRepairFields: Boolean by lazy {
        props.getAsJsonPrimitive("showRepairFields")?.let {
            Gson().fromJson(it, Boolean::class.java)
        } ?: false
    }

    /**
     * Each entry is the tag list of one group; a group counts as met when the damage has at least
     * one of its tags.
     */
    private val requiredCombinations by lazy { tagGroups.filter { it.isRequired }.map { it.tags } }
    private val desirableCombinations by lazy { tagGroups.filter { it.isDesirable }.map { it.tags } }

    private val _galleryItems: MutableLiveData<List<MediaPair>> = MutableLiveData()
    val galleryItems: LiveData<List<MediaPair>> get() = _galleryItems
    private val _descriptionLive: MutableLiveData<String?> = MutableLiveData(restoredDescription ?: "")
    val descriptionLive: LiveData<String?> get() = _descriptionLive
    private val _repairSuggestionLive: MutableLiveData<String?> = MutableLiveData(restoredRepairSuggestion ?: "")
    val repairSuggestionLive: LiveData<String?> get() = _repairSuggestionLive
    /**
     * A restored cost appears here as raw text, for example 150.0 becomes "150.0". Loading the
     * damage then replaces it with the stored cost's formatted text, and init formats it again
     * when the restored cost is non-zero.
     */
    private val _costLive: MutableLiveData<String?> = MutableLiveData(restoredRepairCost?.toString() ?: "")
    val costLive: LiveData<String?> get() = _costLive
    /**
     * Holds the attempted tag and the tag it clashes with until clearInvalidCombination resets it.
     */
    private val _invalidCombination: MutableLiveData<List<String>?> = MutableLiveData(null)
    val invalidCombination: LiveData<List<String>?> get() = _invalidCombination
    private val _savedEvent: MutableLiveData<Boolean> = MutableLiveData(false)
    val savedEvent: LiveData<Boolean> get() = _savedEvent
    private val _requiredFilled: MutableLiveData<Boolean> = MutableLiveData()
    val requiredFilled: LiveData<Boolean> get() = _requiredFilled
    private val _mediasToImport: MutableLiveData<List<MediaPair>> = MutableLiveData()
    val mediasToImport: LiveData<List<MediaPair>> get() = _mediasToImport
    private val _hasMediasToImport: MutableLiveData<Boolean> = MutableLiveData()
    val hasMediasToImport: LiveData<Boolean> get() = _hasMediasToImport
    /**
     * Local id of the remote photo matching mediaIdentifierToCompare, posted from a background
     * lookup.
     */
    private val _pendingMediaId: MutableLiveData<Long?> = MutableLiveData(null)
    val pendingMediaId: LiveData<Long?> get() = _pendingMediaId
    private val _showDesirableWarning: MutableLiveData<Boolean> = MutableLiveData(false)
    val showDesirableWarning: LiveData<Boolean> get() = _showDesirableWarning

    init {
        // Loading the key also loads the damage and fills the form values
        damageKey = damage.localId

        // Captured before moveMedias starts, so media it copies onto the damage never count as
        // pre-existing.
        nonDisposableIdentifiers = nonDisposableMedias
            ?: (photoRepository.getPhotosByDamage(damageKey) +
                videoRepository.getVideosByDamage(damageKey)).mapNotNull { it.identifier }.toTypedArray()

        if (mediaIdentifiersToMove != null) {
            moveMedias(mediaIdentifiersToMove)
        }

        // Restored tags replace the stored set, and a null set becomes empty, so the non-null
        // assertions in getTags, addTag and checkRequiredTags hold.
        if (restoredTags != null) {
            damage.tags = restoredTags.toMutableSet()
        } else if (damage.tags == null) {
            damage.tags = mutableSetOf()
        }

        // Loading the damage overwrote the LiveData with stored values, so restored values are
        // applied again here.
        if (restoredDescription != null) {
            damage.description = restoredDescription
            _descriptionLive.value = damage.description
        }

        if (restoredRepairSuggestion != null) {
            damage.repairSuggestion = restoredRepairSuggestion
            _repairSuggestionLive.value = damage.repairSuggestion
        }

        // A restored cost of 0.0 is ignored, which leaves the stored cost and its formatted text
        // in place.
        if (restoredRepairCost != null) {
            if (restoredRepairCost != 0.0) {
                damage.cost = restoredRepairCost
                _costLive.value = damage.getFormattedCost(getApplication<Application>().applicationContext)
            }
        }

        // The lookup runs on the IO dispatcher, hence postValue; if nothing is found, no id is
        // posted.
        if (mediaIdentifierToCompare != null) {
            viewModelScope.launch(Dispatchers.IO) {
                val body = photoRepository.getRemotePhotoByUuid(inspectionableId, mediaIdentifierToCompare)
                if (body != null) {
                    _pendingMediaId.postValue(body.localId)
                }
            }
        }

        checkRequiredTags()
    }


    /**
     * Emits false as soon as one required group has none of its tags. Otherwise it emits
     * isEditable, so a read-only note never reports its requirements as filled. Example: groups
     * [a, b] and [c] with tags {a} give false.
     */
    private fun checkRequiredTags() {
        for (combination in requiredCombinations) {
            if (combination.none { damage.tags!!.contains(it) }) {
                _requiredFilled.value = false
                return
            }
        }
        _requiredFilled.value = isEditable
    }

    /**
     * True when any desirable group has none of its tags present on the damage.
     */
    private fun hasUnmatchedDesirableCombination(): Boolean {
        return desirableCombinations.any { combination ->
            combination.none { damage.tags?.contains(it) == true }
        }
    }

    /**
     * Starts with the damage's own media pairs. In editable mode it also appends remote photos of
     * the inspectionable that no pair's previous photo id refers to and that were not moved, each
     * with a null first element.
     */
    private suspend fun getDamageGalleryItems() = withContext(Dispatchers.IO) {
        val items = mutableListOf<MediaPair>()
        val damageItems = inspectionRepository.getGalleryItemsFromDamageId(damageKey)
        items.addAll(damageItems)

        if (isEditable) {
            val ids = damageItems.mapNotNull { (it.previousMedia as? Photo)?.id }
            val remainingItems = photoRepository.getRemotePhotosExcluding(inspectionableId, ids)
                .filter { it.identifier !in movedIdentifiers }
            items.addAll(remainingItems.map { MediaPair(null, it) })
        }
        items
    }

    private suspend fun getMediasAvailableToImport() = withContext(Dispatchers.IO) {
        inspectionRepository.listMediaForInspectionable(inspectionableId)
            .filter { it.identifier !in movedIdentifiers }
            .map { MediaPair(it, null) }
    }

    /**
     * Does nothing when read-only or already saved. A new damage is deleted whole; for an existing
     * one, only photos and videos not listed in nonDisposableIdentifiers are deleted.
     */
    fun persistAttachments() {
        if (!isEditable || saved) return
        if (isNew) {
            damageRepository.delete(damage)
        } else {
            photoRepository.getPhotosByDamage(damageKey)
                .filter { it.identifier !in nonDisposableIdentifiers }
                .forEach { inspectionRepository.deleteDamagePhotoBlocking(it, true) }
            videoRepository.getVideosByDamage(damageKey)
                .filter { it.identifier !in nonDisposableIdentifiers }
                .forEach { inspectionRepository.deleteDamageVideoBlocking(it, true) }
        }
    }

    fun getTags(): MutableSet<String> = damage.tags!!

    fun getDescription(): String? = damage.description

    fun getCost(): Double? = damage.cost

    fun getRepairSuggestion(): String? = damage.repairSuggestion

    fun getNonDisposableIdentifiersList(): Array<String> = nonDisposableIdentifiers

    fun getDamageKey(): Long {
        return damageKey
    }

    fun addTag(tag: String) {
        // A tag is rejected if it belongs to an invalid combination that already shares a tag with
        // the damage. Example: combination [x, y] with tags {y}; adding x emits [x, y] and leaves
        // the set unchanged.
        val invalidCombinations = tagGroups.flatMap { it.invalidCombinations ?: emptyList() }
        for (combination in invalidCombinations) {
            if (tag in combination) {
                val conflicting = damage.tags?.firstOrNull { it in combination }
                if (conflicting != null) {
                    _invalidCombination.value = listOf(tag, conflicting)
                    return
                }
            }
        }
        damage.tags!!.add(tag)

        // Only the first group with an auto-fill entry for the tag is used, and its sentence is
        // merged into the current description.
        val tagGroup = tagGroups.firstOrNull { it.autoFillDescriptions?.containsKey(tag) == true }
        if (tagGroup != null) {
            val sentence = tagGroup.autoFillDescriptions?.get(tag) ?: ""
            damage.description =
                NameListFormatter.completeSentence(sentence, damage.description ?: "")
            _descriptionLive.value = damage.description
        }
        checkRequiredTags()
    }

    fun removeTag(tag: String) {
        damage.tags!!.remove(tag)

        // Counterpart of addTag: the same group's sentence is passed to mergeRedundantName
        // together with the current description.
        val tagGroup = tagGroups.firstOrNull { it.autoFillDescriptions?.containsKey(tag) == true }
        if (tagGroup != null) {
            val sentence = tagGroup.autoFillDescriptions?.get(tag) ?: ""
            damage.description =
                NameListFormatter.mergeRedundantName(sentence, damage.description ?: "")
            _descriptionLive.value = damage.description
        }
        checkRequiredTags()
    }

    fun moveMedias(identifiersToMove: Array<String>) {
        // Appended before the background copy starts, so a save or refresh that runs meanwhile
        // already excludes these media.
        movedIdentifiers += identifiersToMove
        viewModelScope.launch(Dispatchers.IO) {
            inspectionRepository.copyMediasToDamage(damage, identifiersToMove)
            refresh()
        }
    }

    /**
     * Runs on Main and switches to IO inside the helpers. The gallery is reassigned only when
     * MediaPair.areEqual reports a change, and hasMediasToImport only when its value flips. When
     * imports are disabled, the import list keeps its previous value.
     */
    fun refresh() = viewModelScope.launch(Dispatchers.Main) {

        val itemsGallery = getDamageGalleryItems()
        if (!MediaPair.areEqual(_galleryItems.value, itemsGallery))
            _galleryItems.value = itemsGallery

        if (allowImportPhotos) {
            val itemsLocation = getMediasAvailableToImport()
            _mediasToImport.value = itemsLocation
        }

        val hasMedias = _mediasToImport.value?.isNotEmpty() == true
        if (_hasMediasToImport.value != hasMedias) {
            _hasMediasToImport.value = hasMedias
        }
    }

    fun saveDamage(ignoreDesirable: Boolean = false) = viewModelScope.launch(Dispatchers.IO) {
        if (!isEditable) return@launch
        // Stops at the first unmet desirable group and asks for a warning; calling again with
        // ignoreDesirable set to true skips this check.
        if (!ignoreDesirable && hasUnmatchedDesirableCombination()) {
            _showDesirableWarning.postValue(true)
            return@launch
        }

        // The edited fields are copied onto a fresh copy from the repository. If the damage is no
        // longer stored, nothing is saved and no event is posted.
        val d = damageRepository.getDamage(damageKey) ?: return@launch
        d.description = damage.description
        d.tags = damage.tags
        d.repairSuggestion = damage.repairSuggestion
        d.cost = damage.cost

        damageRepository.update(d)
        // Validation runs only after setTemplate has supplied a template.
        currentTemplate?.let { Validator.validateAsync(d, true, it, refreshParentValidation = true) }

        // With no moved media, or when moves clone, the originals stay; otherwise the
        // inspectionable-level originals are deleted below.
        if (movedIdentifiers.isEmpty() || cloneMediasOnMove) {
            saved = true
            _savedEvent.postValue(true)
            return@launch
        }

        val medias = inspectionRepository.listMediaByIdentifiers(inspectionableId, movedIdentifiers)
        medias.forEach {
            if (it is Photo) {
                inspectionRepository.deletePhoto(it, false)
            } else if (it is Video) {
                inspectionRepository.deleteVideo(it, false)
            }

        }

        saved = true
        _savedEvent.postValue(true)
    }

    /**
     * The equality check skips the write when the view sends back the value it is already showing.
     */
    fun updateDescription(description: String) {
        if (description == _descriptionLive.value) return
        damage.description = description
        _descriptionLive.value = damage.description
    }

    fun clearInvalidCombination() {
        _invalidCombination.value = null
    }

    fun dismissDesirableWarning() {
        _showDesirableWarning.postValue(false)
    }

    /**
     * The damage parses and stores the text through setCostText, while the LiveData keeps the text
     * exactly as typed.
     */
    fun updateCost(cost: String) {
        if (cost == _costLive.value) return
        damage.setCostText(cost, getApplication<Application>().applicationContext)
        _costLive.value = cost
    }

    fun updateRepairSuggestion(suggestion: String) {
        if (suggestion == _repairSuggestionLive.value) return
        damage.repairSuggestion = suggestion
        _repairSuggestionLive.value = damage.repairSuggestion
    }

    fun setTemplate(template: Template?) {
        currentTemplate = template
    }

    fun clearPendingMediaId() {
        _pendingMediaId.postValue(null)
    }
}

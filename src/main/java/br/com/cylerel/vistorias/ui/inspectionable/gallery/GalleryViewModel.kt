/*
 * Backs a gallery screen that lists the photos and videos of a damage, a general-info section or
 * an inspectionable, picked by whichever id arrived in the SavedStateHandle. Each emission of the
 * chosen source is reversed or sorted, wrapped into MediaPair items, and then used to work out
 * which index selectedPositionLive should show. Selection is held either as a position or as a
 * media identifier, and selectPosition and selectPhoto each clear the other. Every selection
 * change and the dataSetChanged flag are mirrored into SavedStateHandle, so they survive the view
 * model being recreated. Toggling report visibility and deleting run on the IO dispatcher, and
 * analytics events are logged on open and after a deletion.
 */
package br.com.cylerel.vistorias.ui.inspectionable.gallery

import app.analytics.AnalyticsTracker
import android.app.Application
import androidx.core.os.bundleOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import br.com.cylerel.vistorias.database.model.DamagePhoto
import br.com.cylerel.vistorias.database.model.DamageVideo
import br.com.cylerel.vistorias.model.MediaPair
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.repository.InspectionRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.repository.PhotoRepository
import br.com.cylerel.vistorias.repository.VideoRepository
import app.inspection.InspectionPhoto
import app.inspection.InspectionVideo
import app.inspection.Photo
import app.inspection.Video
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import br.com.cylerel.vistorias.common.ktextensions.combineWith
import app.core.AppLogger
import media.Media

class GalleryViewModel(
    application: Application,
    private val savedState: SavedStateHandle
) : AndroidViewModel(application) {

    /**
     * Index the screen should show, as worked out by updateSelectedPosition; it is -1 when a
     * selection by identifier matches no item.
     */
    private val _selectedPositionLive = MutableLiveData<Int>()
    val selectedPositionLive: LiveData<Int> get() = _selectedPositionLive

    /**
     * Only one of these two selection fields is meaningful at a time: a position of -1 means the
     * selection is resolved by identifier instead.
     */
    private var currentSelectedPhotoId: String? = null
    private var currentSelectedPosition: Int = -1

    private val inspectionRepository = InspectionRepository.getRepository(application)
    /**
     * Each id defaults to -1 when absent. mGalleryItemsLive checks damageId first, then
     * generalInfoId, and falls back to inspectionableId.
     */
    val inspectionId: Long = savedState["INSPECTION_ID"] ?: -1L
    val inspectionableId: Long = savedState["INSPECTIONABLE_ID"] ?: -1L
    val damageId: Long = savedState["DAMAGE_ID"] ?: -1L
    val generalInfoId: Long = savedState["GENERAL_INFO_ID"] ?: -1L
    private val editable: Boolean = savedState["IS_EDITABLE"] ?: false
    private val reversed: Boolean = savedState["IS_REVERSED"] ?: false
    /**
     * One-shot request to jump to the last item; the first list emission that applies it clears it
     * again.
     */
    private var openLast = false

    private val capturePhotoComparative: Boolean =
        savedState["SHOW_CAPTURE_COMPARATIVE_PHOTO"] ?: false

    private val openPrevious: Boolean = savedState["OPEN_PREVIOUS"] ?: false
    /**
     * Restored from saved state, so a recreated view model still reports edits made before
     * recreation.
     */
    private var dataSetChanged: Boolean = savedState["DATA_SET_CHANGED"] ?: false

    init {
        currentSelectedPhotoId = savedState["CURRENT_SELECTED_PHOTO_ID"]
        currentSelectedPosition = savedState["CURRENT_SELECTED_POSITION"] ?: -1

        // The init block runs before the gallery LiveData initializer below, so openLast is
        // already set when the first list arrives.
        if (savedState.get<Boolean>("OPEN_LAST") == true) {
            openLast = true
        }

        logGalleryOpenEvent()
    }

    /**
     * Damage galleries come from a single combined source. Other galleries merge a separate photo
     * stream and video stream through combineWith.
     */
    val mGalleryItemsLive: LiveData<List<MediaPair>> =
        if (damageId != -1L) {
            inspectionRepository.getGalleryItemsFromDamageIdLive(damageId)
                .switchMap { items ->
                    val reversedItems = if (reversed) items.reversed() else items
                    if (openLast) {
                        // With five items this selects position 4. This happens before
                        // updateSelectedPosition, so the new position wins over any restored
                        // selection.
                        setCurrentSelectedPosition(reversedItems.size - 1)
                        openLast = false
                    }
                    updateSelectedPosition(reversedItems)

                    // switchMap needs a LiveData, so the already computed list is wrapped in a
                    // one-value liveData builder.
                    liveData {
                        emit(reversedItems)
                    }
                }
        } else {
            (
                if (generalInfoId != -1L) {
                    // openPrevious switches both streams to their summary queries instead of the
                    // full photo and video queries.
                    if (openPrevious) {
                        inspectionRepository.liveGeneralInfoPhotoSummaries(generalInfoId)
                    } else {
                        inspectionRepository.liveGeneralInfoPhotos(generalInfoId)
                    }
                } else {
                    inspectionRepository.livePhotosForInspectionable(inspectionableId)
                }).combineWith(
                if (generalInfoId != -1L) {
                    if (openPrevious) {
                        inspectionRepository.liveGeneralInfoVideoSummaries(generalInfoId)
                    } else {
                        inspectionRepository.liveGeneralInfoVideos(generalInfoId)
                    }
                } else {
                    inspectionRepository.liveVideosForInspectionable(inspectionableId)
                }
            ) { photoList: List<Media>?, videoList: List<Media>? ->
                val result: List<Media> = if (
                    photoList != null && photoList.isNotEmpty() &&
                    videoList != null && videoList.isNotEmpty()
                ) {
                    // ✅ inclui fotos + vídeos
                    photoList + videoList
                } else if (photoList != null && photoList.isNotEmpty()) {
                    photoList
                } else if (videoList != null && videoList.isNotEmpty()) {
                    videoList
                } else {
                    emptyList()
                }

                // Items are ordered by order and then by date, and reversing flips the whole
                // result. For example, orders 1, 2, 3 become 3, 2, 1.
                val resultSorted = if (reversed) {
                    result
                        .sortedWith(compareBy(Media::order, Media::date))
                        .reversed()
                } else {
                    result
                        .sortedWith(compareBy(Media::order, Media::date))
                }.map {
                    // Only the first slot of the pair is filled here; the second is always null.
                    MediaPair(it, null)
                }

                // Only update the selection once both sources have emitted
                if (videoList != null && photoList != null) {
                    // Until both lists have emitted, openLast stays pending, so the jump to the
                    // last item uses the complete merged list.
                    if (openLast) {
                        setCurrentSelectedPosition(resultSorted.size - 1)
                        openLast = false
                    }
                    updateSelectedPosition(resultSorted)
                }
                resultSorted
            }
        }


    val isCapturePhotoComparative: Boolean
        get() = capturePhotoComparative

    val isDataSetChanged: Boolean
        get() {
            return dataSetChanged
        }

    val isEditable: Boolean
        get() = editable


    /**
     * Clearing the identifier makes updateSelectedPosition use this position on the next emission.
     */
    fun selectPosition(selectedPosition: Int) {
        setCurrentSelectedPosition(selectedPosition)
        setCurrentSelectedPhotoId(null)
    }

    /**
     * Flips showInPdf on the media object it is given and saves it. Photo and Video go through the
     * remote update calls, and InspectionPhoto and InspectionVideo through the local ones. Any
     * other media type matches no branch, so nothing is saved and the flag is not set.
     */
    fun toggleShowInPdf(galleryItem: MediaPair) = viewModelScope.launch(Dispatchers.IO) {
        galleryItem.media.let {
            when(it) {
                is Photo -> {
                    it.toggleShowInPdf()
                    PhotoRepository().updateRemotePhoto(it)
                    // The event name is chosen from the value after the toggle, so a photo now
                    // shown logs the show event.
                    if (it.showInPdf == true) AnalyticsTracker.logEvent("photo_show_in_report", bundleOf("source" to "gallery")) else AnalyticsTracker.logEvent("photo_hide_in_report", bundleOf("source" to "gallery"))
                    setDataSetChanged(true)
                }
                is Video -> {
                    it.toggleShowInPdf()
                    VideoRepository().updateRemoteVideo(it)
                    if (it.showInPdf == true) AnalyticsTracker.logEvent("photo_show_in_report", bundleOf("source" to "gallery")) else AnalyticsTracker.logEvent("photo_hide_in_report", bundleOf("source" to "gallery"))
                    setDataSetChanged(true)
                }
                is InspectionPhoto -> {
                    it.toggleShowInPdf()
                    PhotoRepository().updatePhoto(it)
                    if (it.showInPdf == true) AnalyticsTracker.logEvent("photo_show_in_report", bundleOf("source" to "gallery")) else AnalyticsTracker.logEvent("photo_hide_in_report", bundleOf("source" to "gallery"))
                    setDataSetChanged(true)
                }
                is InspectionVideo -> {
                    it.toggleShowInPdf()
                    VideoRepository().updateVideo(it)
                    if (it.showInPdf == true) AnalyticsTracker.logEvent("photo_show_in_report", bundleOf("source" to "gallery")) else AnalyticsTracker.logEvent("photo_hide_in_report", bundleOf("source" to "gallery"))
                    setDataSetChanged(true)
                }
            }
        }
    }

    /**
     * Each media type is routed to its own delete call on the inspection repository.
     * dataSetChanged is set after the when block, even if no branch matched.
     */
    fun delete(galleryItem: MediaPair) = viewModelScope.launch(Dispatchers.IO) {
        galleryItem.media.let {
            when(it) {
                is Photo -> inspectionRepository.deletePhoto(it, true)
                is DamagePhoto -> inspectionRepository.deleteDamagePhoto(it, true)
                is InspectionPhoto -> inspectionRepository.deleteGeneralInfoPhoto(it, true)
                is Video -> inspectionRepository.deleteVideo(it, true)
                is DamageVideo -> inspectionRepository.deleteDamageVideo(it, true)
                is InspectionVideo -> inspectionRepository.deleteGeneralInfoVideo(it, true)
            }
        }
        setDataSetChanged(true)

        // The lookups and logging run after the deletion and inside a try, so a failure here is
        // only reported as non-fatal and the deletion still stands.
        try {
            val inspectionable = InspectionableDbRepository().getInspectionable(inspectionableId)
            val inspection = InspectionDbRepository().getInspection(inspectionId)
            AnalyticsTracker.logEvent(
                "gallery_item_deleted",
                bundleOf(
                    "inspectionable_type" to inspectionable?.typeName,
                    "inspectionable_name" to (inspectionable?.name ?: ""),
                    "inspectionable_label" to (inspectionable?.label ?: ""),
                    "inspectionable_has_observation" to (if (inspectionable?.observation.isNullOrBlank()) "no" else "yes"),
                    "inspection_id" to inspection?.uuid,
                    "inspection_name" to inspection?.building?.name,
                    "inspection_type" to inspection?.inspectionType?.type,
                    "is_damage_photo" to (if (galleryItem.media is DamagePhoto || galleryItem.media is DamageVideo) "yes" else "no")
                )
            )
        } catch (exception: Exception) {
            AppLogger.logNonFatal(exception)
        }
    }

    /**
     * Setting the position to -1 makes the next emission find the index by matching this
     * identifier.
     */
    fun selectPhoto(identifier: String) {
        setCurrentSelectedPhotoId(identifier)
        setCurrentSelectedPosition(-1)
    }

    /**
     * Launched once from init. A missing inspection or inspectionable yields null or empty fields
     * instead of skipping the event.
     */
    private fun logGalleryOpenEvent() = viewModelScope.launch(Dispatchers.IO) {
        try {
            val inspectionable = InspectionableDbRepository().getInspectionable(inspectionableId)
            val inspection = InspectionDbRepository().getInspection(inspectionId)
            AnalyticsTracker.logEvent(
                "gallery_open",
                bundleOf(
                    "inspectionable_type" to inspectionable?.typeName,
                    "inspectionable_name" to (inspectionable?.name ?: ""),
                    "inspectionable_label" to (inspectionable?.label ?: ""),
                    "inspectionable_has_observation" to (if (inspectionable?.observation.isNullOrBlank()) "no" else "yes"),
                    "inspection_id" to inspection?.uuid,
                    "inspection_name" to inspection?.building?.name,
                    "inspection_type" to inspection?.inspectionType?.type,
                )
            )
        } catch (exception: Exception) {
            AppLogger.logNonFatal(exception)
        }
    }

    /**
     * Each setter writes both the field and its saved-state key, so the two always hold the same
     * value.
     */
    private fun setDataSetChanged(changed: Boolean) {
        dataSetChanged = changed
        savedState["DATA_SET_CHANGED"] = dataSetChanged
    }

    private fun setCurrentSelectedPhotoId(currentSelectedPhotoId: String?) {
        this.currentSelectedPhotoId = currentSelectedPhotoId
        savedState["CURRENT_SELECTED_PHOTO_ID"] = this.currentSelectedPhotoId
    }

    private fun setCurrentSelectedPosition(currentSelectedPosition: Int) {
        this.currentSelectedPosition = currentSelectedPosition
        savedState["CURRENT_SELECTED_POSITION"] = this.currentSelectedPosition
    }

    /**
     * A stored position past the end is clamped to the last index. For example, position 7 with 5
     * items shows 4, and with an empty list it shows -1. The clamp is only published and does not
     * change currentSelectedPosition.
     */
    private fun updateSelectedPosition(items: List<MediaPair>) {
        if (currentSelectedPosition == -1) {
            _selectedPositionLive.value = items.indexOfFirst {
                it.media?.identifier == currentSelectedPhotoId
            }
        } else {
            if (currentSelectedPosition >= items.size) {
                _selectedPositionLive.value = items.size - 1
            } else {
                _selectedPositionLive.value = currentSelectedPosition
            }
        }
    }
}

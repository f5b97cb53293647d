/*
 * Moves remote photos and videos to the selected inspection location by rewriting each one's
 * inspection id and saving it back, then posts true to mutableDependencyVisible.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.photo.moveMedias

import androidx.lifecycle.viewModelScope
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.repository.PhotoRepository
import br.com.cylerel.vistorias.repository.VideoRepository
import br.com.cylerel.vistorias.ui.inspectionable.tabs.common.BaseMoveToInspectionableViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.inspection.Photo
import app.inspection.Video

class MoveMediaViewModel(
        inspectionId: Long,
        inspectionableId: Long,
        val mediaIdentifiers: ArrayList<String>,
        private val photoRepository: PhotoRepository = PhotoRepository(),
        private val videoRepository: VideoRepository = VideoRepository()
) : BaseMoveToInspectionableViewModel(inspectionId, inspectionableId) {

    // Reassigns the selected photos and videos to the chosen target, then signals completion
    override fun onSaveRequested(): Job {
        return viewModelScope.launch(
                Dispatchers.IO
        ) {
            // A null or non-InspectionLocation selection throws here, before any media is changed.
            val location = getSelectedBuilding().value as InspectionLocation
            val newInspectionId = location.id3

            // Both queries use the same identifiers, so each one may match a photo, a video or
            // neither.
            val photos: List<Photo> = photoRepository.getRemotePhotosByIds(inspectionableId, mediaIdentifiers.toTypedArray())
            val videos: List<Video> = videoRepository.getRemoteVideosByIds(inspectionableId, mediaIdentifiers.toTypedArray())

            // If an update throws, the later items are skipped and the flag below is never posted.
            photos.forEach {
                it._inspectionId = newInspectionId
                photoRepository.updateRemotePhoto(it)
            }

            videos.forEach {
                it._inspectionId = newInspectionId
                videoRepository.updateRemoteVideo(it)
            }

            // postValue is needed because this runs off the main thread, and the flag is still
            // posted when nothing matched.
            mutableDependencyVisible.postValue(true)

        }
    }

}

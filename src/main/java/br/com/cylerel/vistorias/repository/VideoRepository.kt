/*
 * Collects the video database calls behind one object, passing damage videos (DamageVideo),
 * general-info videos (InspectionVideo) and remote videos (Video) straight to the one video DAO
 * from the shared InspectionsDatabase. Apart from one-line forwards, the only logic is the UUID
 * retry in generateUniqueId, the zero-count test in isFileKeyAvailable and the branch on the
 * optional toPDF flag, mirroring the photo repository.
 */
package br.com.cylerel.vistorias.repository

import br.com.cylerel.vistorias.common.UuidUtils
import br.com.cylerel.vistorias.database.InspectionsDatabase
import br.com.cylerel.vistorias.database.model.DamageVideo

import app.inspection.InspectionVideo
import app.inspection.Video

class VideoRepository {

    private val database = InspectionsDatabase.requireInstance
    private val videoDao = database.videoDao()

    // DamageVideo operations

    fun insertModelVideo(video: DamageVideo) = videoDao.insertDamageVideo(video)

    /**
     * Writes the list through the DAO's bulk insert call.
     */
    fun updateModelVideos(videos: List<DamageVideo>) = videoDao.insertDamageVideos(videos)

    fun deleteModelVideo(video: DamageVideo) = videoDao.deleteDamageVideo(video)

    fun getVideosByDamage(damageId: Long) = videoDao.getDamageVideosByDamage(damageId)

    fun getVideosByInspection(inspectionId: Long) = videoDao.getDamageVideosByInspection(inspectionId)

    fun getVideosByInspectionable(inspectionableId: Long) = videoDao.getDamageVideosByInspectionable(inspectionableId)

    fun getVideoEntitiesByInspection(inspectionId: Long) = videoDao.getGeneralInfoVideosByInspection(inspectionId)

    /**
     * Null when no video with that UUID is stored for the inspectionable; otherwise only its
     * localId.
     */
    fun findVideoIdByUuid(originalVideoUUid: String, inspectionableId: Long) =
            videoDao.getVideoByUuid(originalVideoUUid, inspectionableId)?.localId

    fun updateVideoEntities(videos: List<InspectionVideo>) = videoDao.insertGeneralInfoVideos(videos)

    /**
     * True only for a stored count of exactly 0.
     */
    fun isFileKeyAvailable(fileKey: String) = videoDao.countByFileKey(fileKey) == 0

    /**
     * Recurses with a fresh random UUID each time the DAO already counts a video with the current
     * one, so the result had a count of 0 when checked.
     */
    fun generateUniqueId(): String {
        val uuid = UuidUtils.randomUuid()
        when {
            // Just to avoid collisions
            videoDao.countByUuid(uuid) > 0 -> return generateUniqueId()
            else -> return uuid
        }
    }

    fun updateVideoOrdering(videoId: Long, ordering: Int) = videoDao.updateVideoOrdering(videoId, ordering)

    fun updateVideo(video: InspectionVideo) = videoDao.updateGeneralInfoVideo(video)

    fun getVideoEntitiesByGeneralInfo(generalInfoId: Long) = videoDao.getGeneralInfoVideosByGeneralInfo(generalInfoId)

    fun observeVideoEntitiesByGeneralInfo(generalInfoId: Long) = videoDao.getGeneralInfoVideosLiveData(generalInfoId)

    // generalInfoId -> generalInfoVideos
    fun getVideoEntitiesByGeneralInfoId(generalInfoId: Long) = videoDao.getGeneralInfoVideos(generalInfoId)

    // generalInfoId -> generalInfoVideos
    fun observeVideoEntitiesForGeneralInfo(generalInfoId: Long) = videoDao.getGeneralInfoVideosLiveDataByInspection(generalInfoId)

    fun deleteVideoEntity(video: InspectionVideo) = videoDao.deleteGeneralInfoVideo(video)

    fun insertVideoEntity(video: InspectionVideo) = videoDao.insertGeneralInfoVideo(video)

    fun getRemoteVideosByInspection(inspectionId: Long) = videoDao.getVideosByInspection(inspectionId)

    /**
     * A null toPDF uses the plain per-inspectionable query; a true or false value is handed to the
     * PDF query instead.
     */
    fun getRemoteVideosByInspectionable(inspectionableId: Long, toPDF: Boolean? = null) = if (toPDF != null) {
        videoDao.getVideosForPdf(inspectionableId, toPDF)
    } else {
        videoDao.getVideosByInspectionable(inspectionableId)
    }

    /**
     * Same choice on toPDF as above, but through the DAO's LiveData queries.
     */
    fun observeRemoteVideos(inspectionableId: Long, toPDF: Boolean? = null) = if (toPDF != null) {
        videoDao.getVideosForPdfLiveData(inspectionableId, toPDF)
    } else {
        videoDao.getVideosLiveData(inspectionableId)
    }

    /**
     * Looks up by the video's own id, whereas the photo counterpart getRemotePhoto takes an
     * inspectionable id.
     */
    fun getRemoteVideo(videoId: Long) = videoDao.getVideoById(videoId)

    fun getRemoteVideoByIdentifier(identifier: String) = videoDao.getVideoByIdentifier(identifier)

    fun getRemoteVideosByIds(inspectionableId: Long, ids: Array<String>) = videoDao.getVideosByIdentifiers(inspectionableId, ids)

    fun insertRemoteVideo(video: Video) = videoDao.insertVideo(video)

    fun updateRemoteVideo(video: Video) = videoDao.updateVideo(video)

    fun updateRemoteVideos(videos: List<Video>) = videoDao.insertVideos(videos)

    fun deleteRemoteVideo(video: Video) = videoDao.deleteVideo(video)

}

/*
 * Declares storage for three video families, in the same pattern as the photo store: Video rows of
 * an inspectionable, InspectionVideo rows of a general-info record, and DamageVideo rows of a
 * damage. Each family has single and batch inserts and a delete. Video and DamageVideo rows also
 * carry a ValidationResult by id. Video rows have ordering, counts, and lookups by identifier or
 * uuid. Damage videos are read only once, never as LiveData.
 */
package app.database.dao

import androidx.lifecycle.LiveData
import app.inspection.InspectionVideo
import app.inspection.Video
import br.com.cylerel.vistorias.database.model.DamageVideo
import br.com.cylerel.vistorias.validation.ValidationResult

public abstract class VideoDao {
    public abstract fun insertVideo(video: Video): Long

    public abstract fun updateVideo(video: Video)

    public abstract fun deleteVideo(video: Video)

    public abstract fun getVideoById(id: Long): Video?

    public abstract fun getVideoByIdentifier(identifier: String): Video?

    public abstract fun getVideosByIdentifiers(inspectionableId: Long, identifiers: Array<String>): List<Video>

    /**
     * Needs both the uuid and the inspectionable id, whereas countByUuid takes the uuid alone.
     */
    public abstract fun getVideoByUuid(uuid: String, inspectionableId: Long): Video?

    public abstract fun countByBuilding(buildingId: Long): Int

    public abstract fun countByFileKey(fileKey: String): Int

    public abstract fun countByUuid(uuid: String): Int

    /**
     * Ordering is written by video id alone as a non-null Int.
     */
    public abstract fun updateVideoOrdering(videoId: Long, ordering: Int)

    public abstract fun updateVideoValidation(videoId: Long, validationResult: ValidationResult)

    public abstract fun getVideoValidation(videoId: Long): ValidationResult

    public abstract fun getGeneralInfoVideosByInspection(inspectionId: Long): List<InspectionVideo>

    public abstract fun insertGeneralInfoVideo(generalInfoVideo: InspectionVideo): Long

    public abstract fun updateGeneralInfoVideo(generalInfoVideo: InspectionVideo)

    public abstract fun deleteGeneralInfoVideo(generalInfoVideo: InspectionVideo)

    public abstract fun getGeneralInfoVideos(generalInfoId: Long): List<InspectionVideo>

    /**
     * showInPDF is a filter argument, so the caller chooses which flag value to read.
     */
    public abstract fun getVideosForPdf(inspectionableId: Long, showInPDF: Boolean): List<Video>

    public abstract fun getVideosForPdfLiveData(inspectionableId: Long, showInPDF: Boolean): LiveData<List<Video>>

    public abstract fun getGeneralInfoVideosLiveData(generalInfoId: Long): LiveData<List<InspectionVideo>>

    public abstract fun getVideosLiveData(inspectionableId: Long): LiveData<List<Video>>

    public abstract fun getVideosByInspectionable(inspectionableId: Long): List<Video>

    public abstract fun getVideosByInspection(inspectionId: Long): List<Video>

    /**
     * Reads general-info videos by general-info id, as getGeneralInfoVideos does with the same
     * argument type.
     */
    public abstract fun getGeneralInfoVideosByGeneralInfo(generalInfoId: Long): List<InspectionVideo>

    /**
     * Takes a general-info id as its only argument.
     */
    public abstract fun getGeneralInfoVideosLiveDataByInspection(generalInfoId: Long): LiveData<List<InspectionVideo>>

    public abstract fun insertGeneralInfoVideos(generalInfoVideos: List<InspectionVideo>)

    public abstract fun insertVideos(videos: List<Video>)

    public abstract fun insertDamageVideo(damageVideo: DamageVideo): Long

    public abstract fun insertDamageVideos(damageVideos: List<DamageVideo>)

    public abstract fun getDamageVideosByInspection(inspectionId: Long): List<DamageVideo>

    public abstract fun getDamageVideosByInspectionable(inspectionableId: Long): List<DamageVideo>

    public abstract fun getDamageVideosByDamage(damageId: Long): List<DamageVideo>

    public abstract fun deleteDamageVideo(damageVideo: DamageVideo)

    public abstract fun updateDamageVideoValidation(damageVideoId: Long, validationResult: ValidationResult)

    /**
     * Damage video validation is read by damage-video id and comes back non-null.
     */
    public abstract fun getDamageVideoValidation(damageVideoId: Long): ValidationResult
}

/*
 * Stores a video file under the inspection and builds a damage video record with a uuid derived
 * from the file and the videos namespace. It links the record to the damage, inserts it and
 * returns it with the id the insert produced. If storing fails, it throws before anything is
 * inserted.
 */
package br.com.cylerel.vistorias.repository

import br.com.cylerel.vistorias.database.model.Damage
import br.com.cylerel.vistorias.database.model.DamageVideo
import br.com.cylerel.vistorias.database.model.Inspection
import app.media.MediaNamespaces
import uuid.FileUuidGenerator
import java.io.File

suspend fun InspectionRepository.saveDamageVideo(video: File, inspection: Inspection, damage: Damage): DamageVideo {
    val damageVideo = DamageVideo()
    damageVideo.identifier = FileUuidGenerator.generate(video, MediaNamespaces.VIDEOS_NAMESPACE)
    damageVideo.sourcePath = inspectionStorage.putVideo(inspection.uuid, damageVideo.identifier!!, video) ?: throw Exception("Failed to register video to upload")

    damageVideo.filePath = fileStorage.getFilePath(damageVideo.sourcePath!!)

    damageVideo.damageId = damage.identifier
    damageVideo.id = videoDao.insertModelVideo(damageVideo)
    return damageVideo
}

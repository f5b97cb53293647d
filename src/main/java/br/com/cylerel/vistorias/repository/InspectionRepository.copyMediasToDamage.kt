/*
 * Copies the remote photos and videos of the damage's inspection whose identifiers are listed into
 * new local records linked to the damage. Photos are handled first, then videos, and any entry
 * with a null date is mapped to null and skipped. The damage must have a non-null inspectionId, or
 * the call throws.
 */
package br.com.cylerel.vistorias.repository

import br.com.cylerel.vistorias.database.model.Damage
import br.com.cylerel.vistorias.database.model.DamagePhoto
import br.com.cylerel.vistorias.database.model.DamageVideo

suspend fun copyMediasToDamage(damage: Damage, identifiersToCopy: Array<String?>) {
    val photoRepository = PhotoRepository()
    photoRepository.getRemotePhotosByIds(damage.inspectionId!!, identifiersToCopy).map {
        if (it.date != null) DamagePhoto(it) else null
    }.forEach {
        it?.apply {
            damageId = damage.identifier
            // The local id is set to 0 so the copy does not keep the remote record's key.
            localId = 0
            photoRepository.insertModelPhoto(it)
        }
    }
    val videoRepository = VideoRepository()
    videoRepository.getRemoteVideosByIds(damage.inspectionId!!, identifiersToCopy).map {
        if (it.date != null) DamageVideo(it) else null
    }.forEach {
        it?.apply {
            damageId = damage.identifier
            // The video id is set to 0 for the same reason as the photo's localId.
            id = 0
            videoRepository.insertModelVideo(it)
        }
    }
}

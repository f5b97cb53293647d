/*
 * Builds the list of media entries shown for one damage, each pairing a damage photo or video with
 * the original it was taken from. getDamageMediaStructs reads the damage note through
 * DamageRepository, wraps each of its photos and videos, and sorts them by their original's
 * creation time and id. When editing is allowed, it then appends original-only entries fetched
 * through MediaRepository for the inspectionable, passing the original ids referenced by the
 * damage's photos. The three flags on each entry tell which side of the pair is present.
 */
package br.com.cylerel.vistorias.model

import br.com.cylerel.vistorias.database.model.DamagePhotoEntity
import br.com.cylerel.vistorias.database.model.DamageVideoEntity
import br.com.cylerel.vistorias.repository.DamageRepository
import br.com.cylerel.vistorias.repository.MediaRepository
import media.DamageMedia
import relations.DamagePhoto
import relations.DamageVideo
import relations.OriginalPhoto
import relations.OriginalVideo
import app.core.AppLogger

/**
 * Pairs a damage media with its original media, either of which may be missing.
 */
class DamageMediaStruct {

    val damageMedia: DamageMedia?
    val originalMedia: DamageMedia?

    val fileName: String?
        get() = (damageMedia as? DamagePhotoEntity)?.fileName
            ?: (damageMedia as? DamageVideoEntity)?.fileName

    val originalFileName: String?
        get() = (originalMedia as? OriginalPhoto)?.fileName
            ?: (originalMedia as? OriginalVideo)?.fileName

    /**
     * At most one of these three flags can be true for a given entry.
     */
    val isDamageOnly: Boolean get() = originalMedia == null && damageMedia != null
    val isOriginalOnly: Boolean get() = damageMedia == null && originalMedia != null
    val hasBoth: Boolean get() = damageMedia != null && originalMedia != null

    private constructor(damagePhoto: DamagePhoto) {
        damageMedia = damagePhoto.damageMedia
        originalMedia = damagePhoto.originalMedia
    }

    private constructor(damageVideoWithChildren: DamageVideo) {
        damageMedia = damageVideoWithChildren.damageMedia
        originalMedia = damageVideoWithChildren.originalMedia
    }

    /**
     * Original-only entry, used for the originals appended in edit mode.
     */
    private constructor(originalPhoto: OriginalPhoto) {
        damageMedia = null
        originalMedia = originalPhoto
    }

    companion object {
        private fun loadDamagePhotos(damageId: Long): List<DamagePhotoEntity> {
            return MediaRepository().getDamagePhotos(damageId)
        }

        private fun loadEditableOriginals(
            damageId: Long?,
            inspectionableId: Long,
        ): List<OriginalPhoto> {
            // A null damageId gives no damage photos, so an empty id list is passed on.
            val damagePhotos = if (damageId != null) loadDamagePhotos(damageId) else emptyList()
            val originalIds = damagePhotos
                .mapNotNull { it.originalId }
                .filter { it > 0 }
            return MediaRepository().getOriginalPhotos(inspectionableId, originalIds)
        }

        fun getDamageMediaStructs(
            damageId: Long?,
            inspectionableId: Long,
            isEditable: Boolean,
        ): MutableList<DamageMediaStruct> {
            val mediaList = mutableListOf<DamageMediaStruct>()

            // A null or non-positive id skips the lookup and leaves the list empty before the
            // editable step; the !! below is reached only after this check.
            if ((damageId ?: 0L) > 0L) {
                val damageNote = DamageRepository().getDamageNote(damageId!!)

                if (damageNote == null) {
                    AppLogger.logNonFatal(RuntimeException("Trying to open a damage that does not exist on database"))
                } else {
                    for (photo in damageNote.photos) {
                        mediaList.add(DamageMediaStruct(photo))
                    }
                    for (video in damageNote.videos) {
                        mediaList.add(DamageMediaStruct(video))
                    }

                    // Sorts by the original's createdAt, then by its id as a tie-break; compareBy
                    // puts null keys first, so entries without an original come before the rest.
                    mediaList.sortWith(
                        compareBy<DamageMediaStruct>(
                            { it.originalMedia?.createdAt },
                            { it.originalMedia?.id },
                        )
                    )
                }
            }

            // Original-only entries are added after sorting, so they stay at the end in the order
            // the repository returns them.
            if (isEditable) {
                for (originalMedia in loadEditableOriginals(damageId, inspectionableId)) {
                    mediaList.add(DamageMediaStruct(originalMedia))
                }
            }

            return mediaList
        }
    }
}

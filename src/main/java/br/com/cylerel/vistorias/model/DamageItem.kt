/*
 * Pairs a damage's current media with the inspection photo or video it came from, and builds the
 * list shown for one damage. The pair state encodes the change: only current means new, only
 * original means removed, and both means edited. loadDamageItems first wraps the damage's stored
 * photos and videos and sorts them by their originals. When the list is editable, it then appends
 * the inspectionable's remote photos that no damage photo of this damage already uses, each as an
 * original-only item.
 */
package br.com.cylerel.vistorias.model

import br.com.cylerel.vistorias.database.model.DamagePhoto
import br.com.cylerel.vistorias.database.model.DamageVideo
import br.com.cylerel.vistorias.repository.DamageRepository
import br.com.cylerel.vistorias.repository.PhotoRepository
import app.core.AppLogger
import app.inspection.DamagePhotoWithChildren
import app.inspection.DamageVideoWithChildren
import app.inspection.Photo
import app.inspection.Video
import media.Media

class DamageItem private constructor(
        val current: Media?,
        val original: Media?) {

        private constructor(damagePhoto: DamagePhotoWithChildren)
                : this(damagePhoto.damagePhoto, damagePhoto.originalPhoto)

        private constructor(damageVideo: DamageVideoWithChildren)
                : this(damageVideo.damageVideo, damageVideo.originalVideo)

        private constructor(originalPhoto: Photo): this(null, originalPhoto)

        /**
         * Prefers the damage photo path and falls back to the damage video's stored file path. The
         * result is null when current is neither.
         */
        val name: String?
                get() = (current as? DamagePhoto)?.getPhotoPath() ?:
                (current as? DamageVideo)?.getStoredFilePath()

        val originalName: String?
                get() = (original as? Photo)?.relativePath ?:
                (original as? Video)?.relativePath

        val isNew: Boolean
                get() = (original == null && current != null)

        val isRemoved: Boolean
                get() = (current == null && original != null)

        val isEdited: Boolean
                get() = (current != null && original != null)

        companion object {

                fun loadDamageItems(damageId: Long?,
                                    inspectionableId: Long,
                                    isEditable: Boolean): List<DamageItem> {

                        val mutableList = mutableListOf<DamageItem>()

                        // A null or non-positive damageId means no saved damage exists, so only
                        // the editable media can appear.
                        if (damageId != null && damageId > 0L) {

                                val damageFullData = DamageRepository().getDamageSummary(damageId)
                                if (damageFullData == null) {
                                        // A missing damage is logged and the list continues empty,
                                        // apart from any editable media.
                                        AppLogger.logCrash(RuntimeException("Trying to open a damage that does not exist on database"))
                                } else {
                                        damageFullData.photos.forEach { p ->
                                                mutableList.add(DamageItem(p))
                                        }
                                        damageFullData.videos.forEach { v ->
                                                mutableList.add(DamageItem(v))
                                        }
                                        // compareBy places null keys first, so items without an
                                        // original come before the rest. For originals dated d1 <
                                        // d2 next to one new item, the order is new, d1, d2. Equal
                                        // dates are then ordered by original order.
                                        mutableList.sortWith(compareBy<DamageItem>(::primarySortKey, ::secondarySortKey))
                                }
                        }

                        // Remoções/Não associadas, adicionadas por último na visualização
                        if (isEditable) {
                                // These photos are wrapped with only an original, so each of them
                                // reports isRemoved.
                                loadEditableMedia(damageId, inspectionableId)
                                        .forEach {
                                                mutableList.add(DamageItem(it))
                                        }
                        }

                        return mutableList
                }

                private fun primarySortKey(e: DamageItem): Comparable<*>? {
                        return e.original?.date
                }

                private fun secondarySortKey(e: DamageItem): Comparable<*>? {
                        return e.original?.order
                }

                private fun loadDamagePhotos(damageId: Long): List<DamagePhoto> {
                        return PhotoRepository().getPhotosByDamage(damageId)
                }

                // Only photo originals are collected for exclusion. Ids that are null or not
                // positive are ignored. A null damageId excludes nothing.
                private fun loadEditableMedia(damageId: Long?, inspectionableId: Long): List<Photo>
                {
                        val damagePhotos = if (damageId == null) listOf()
                                           else loadDamagePhotos(damageId)

                        val originalIdsExcluded = mutableListOf<Long>()
                        for (damagePhoto in damagePhotos) {
                                val originalPhotoId = damagePhoto.originalPhotoId
                                if (originalPhotoId != null && originalPhotoId > 0L) {
                                        originalIdsExcluded.add(originalPhotoId)
                                }
                        }
                        return PhotoRepository().getRemotePhotosExcluding(
                                inspectionableId, originalIdsExcluded)
                }
        }
}

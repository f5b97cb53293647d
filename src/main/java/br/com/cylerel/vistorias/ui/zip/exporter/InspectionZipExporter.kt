/*
 * Builds an unzipped export folder for one inspection, for a later zip step, and updates the
 * inspection's stored size. `export` is the only entry point and runs fixed steps in order: it
 * resets the folder, writes a tag file and the inspection JSON, then copies attachments, photos,
 * videos and the map file, and finally records the folder size and rewrites the JSON. Every copy
 * goes through `copyFile` into a subfolder named after the media kind. `isStrict` decides whether
 * a failed copy ends the whole export or is only printed. Progress reaches the optional
 * `SizeChangeListener` as integer steps out of 100.
 */
package br.com.cylerel.vistorias.ui.zip.exporter

import android.content.Context
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.common.exceptions.AttachmentFileNotFoundException
import br.com.cylerel.vistorias.common.exceptions.DamagePhotoFileNotFoundException
import br.com.cylerel.vistorias.common.exceptions.DamageVideoFileNotFoundException
import br.com.cylerel.vistorias.common.exceptions.PhotoFileNotFoundException
import br.com.cylerel.vistorias.common.exceptions.VideoFileNotFoundException
import br.com.cylerel.vistorias.database.model.DamagePhoto
import br.com.cylerel.vistorias.database.model.DamageVideo
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.BuildingRoomItem
import br.com.cylerel.vistorias.model.inspection.InspectionMapHelper
import br.com.cylerel.vistorias.repository.AttachmentRepository
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.repository.PhotoRepository
import br.com.cylerel.vistorias.repository.VideoRepository
import br.com.cylerel.vistorias.util.SizeChangeListener
import app.inspection.Photo
import app.inspection.Video
import app.core.AppLogger
import media.Media
import java.io.File
import java.io.IOException

class InspectionZipExporter constructor(
    private val mContext: Context,
    private val mInspection: Inspection,
    private val mProgressCallback: SizeChangeListener?
) {

    private val storage = FileHelper(mContext)
    private val sectionRepository = InspectionableDbRepository()
    private val inspectionRepository = InspectionDbRepository()
    private val photoRepository = PhotoRepository()
    private val videoRepository = VideoRepository()
    private val attachmentRepository = AttachmentRepository()

    /**
     * Each attachment goes into the "Attachments" subfolder. In strict mode an IOException becomes
     * `AttachmentFileNotFoundException`, which reaches `export`, deletes the folder and ends the
     * export. Otherwise the stack trace is printed and the loop moves on to the next attachment.
     */
    private fun copyAttachments(outputFolder: String, isStrict: Boolean) {
        AppLogger.logDebug(TAG, "Copying attachments...")

        val attachments = attachmentRepository.getAttachments(mInspection.id)
        attachments.forEach {
            try {
                val sourceFilepath = it.storedPath!!

                copyFile(sourceFilepath, outputFolder, "Attachments")
            } catch (e: IOException) {
                if (isStrict) {
                    throw AttachmentFileNotFoundException(it, e)
                } else {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun copyDamagePhotos(outputFolder: String, isStrict: Boolean) {
        AppLogger.logDebug(TAG, "Copying damage photos...")

        val photosEntity = photoRepository.getPhotosByInspection(mInspection.id)
        photosEntity.forEach { photo ->
            copyPhoto(outputFolder, photo, isStrict)
        }
    }

    private fun copyDamageVideos(outputFolder: String, isStrict: Boolean) {
        AppLogger.logDebug(TAG, "Copying damage videos...")

        val videosEntity = videoRepository.getVideosByInspection(mInspection.id)
        videosEntity.forEach { video ->
            copyVideo(outputFolder, video, isStrict)
        }
    }

    /**
     * Returns the copied file at the path `FileHelper.copyFile` reports. For example, source
     * "/x/a.jpg", output "/out" and innerFolder "Photos" give the target folder "/out/Photos".
     * With a null innerFolder, such as the map file, the file lands directly in "/out".
     */
    private fun copyFile(sourceFilepath: String, outputFolderPath: String, innerFolder: String? = null): File {

        val targetFolder = if (innerFolder != null) {
            outputFolderPath + "/" + innerFolder
        } else {
            outputFolderPath
        }

        val resultFilepath = storage.copyFile(targetFolder, sourceFilepath)

        return File(resultFilepath)
    }

    private fun copyGeneralInfoPhotos(outputFolder: String, isStrict: Boolean) {
        AppLogger.logDebug(TAG, "Copying generalInfo photos...")

        val photosEntity = photoRepository.getPhotoEntitiesByInspection(mInspection.id)
        photosEntity.forEach { photo ->
            copyPhoto(outputFolder, photo, isStrict)
        }
    }

    private fun copyGeneralInfoVideos(outputFolder: String, isStrict: Boolean) {
        AppLogger.logDebug(TAG, "Copying generalInfo videos...")

        val videosEntity = videoRepository.getVideoEntitiesByInspection(mInspection.id)
        videosEntity.forEach { video ->
            copyVideo(outputFolder, video, isStrict)
        }
    }

    /**
     * Silently skips when the map helper has no file or the file is not on disk. There is no
     * strict handling here, so an IOException from the copy goes straight to `export`'s rollback.
     */
    private fun copyMapFile(outputFolder: String) {
        AppLogger.logDebug(TAG, "Copying map file...")

        val mapHelper = InspectionMapHelper.create(mContext, mInspection)
        val mapFile = mapHelper.mapFile
        if (mapFile != null && mapFile.exists()) {
            val sourcePath = mapFile.absolutePath
            copyFile(sourcePath, outputFolder)
        }
    }

    /**
     * In strict mode the failure is wrapped according to the runtime type: a `Photo` gets
     * `PhotoFileNotFoundException`, a `DamagePhoto` gets `DamagePhotoFileNotFoundException` (which
     * also takes the context), and any other `Media` rethrows the bare IOException.
     */
    private fun copyPhoto(outputFolder: String, photo: Media, isStrict: Boolean) {
        try {
            val photoStoredPath = photo.filePath!!
            copyFile(photoStoredPath, outputFolder, "Photos")
        } catch (e: IOException) {
            if (isStrict) {
                if (photo is Photo) {
                    throw PhotoFileNotFoundException(photo, e)
                } else if (photo is DamagePhoto) {
                    throw DamagePhotoFileNotFoundException(mContext, photo, e)
                } else {
                    throw e
                }
            } else {
                e.printStackTrace()
            }
        }
    }

    private fun copyPhotos(outputFolder: String, isStrict: Boolean) {
        AppLogger.logDebug(TAG, "Copying photos...")
        // Reused for the building, each room and each item, because every level is fetched with
        // the same per-owner query.
        var photosEntity: List<Photo>
        val buildingId = mInspection.building.id

        // Fotos de building
        photosEntity = photoRepository.getRemotePhotosByInspectionable(buildingId)
        // Building-level photos are not counted in the progress; only the rooms below advance it.
        photosEntity.forEach { photo ->
            copyPhoto(outputFolder, photo, isStrict)
        }

        // Preparando o progresso para o total de 4% para as seções
        val children = sectionRepository.getRoomsByBuilding(buildingId)
        // Sections share 4 of the 100 progress units. With no sections all 4 are reported at once.
        // With 3 sections the whole units are spread over them (1, 1, 2) so they add up to 4.
        if (children.isEmpty()) {
            reportProgress(4f)
        } else {
            // Fotos de seções
            children.forEachIndexed { index, section ->
                photosEntity = photoRepository.getRemotePhotosByInspectionable(section.id)
                photosEntity.forEach { photo ->
                    copyPhoto(outputFolder, photo, isStrict)
                }

                // Fotos de itens
                val items: List<BuildingRoomItem> = sectionRepository.getItemsByRoom(section.id)
                // Item photos go into the same "Photos" subfolder as room and building photos, so
                // all levels share one flat folder.
                items.forEach { item ->
                    photosEntity = photoRepository.getRemotePhotosByInspectionable(item.id)
                    photosEntity.forEach { photo ->
                        copyPhoto(outputFolder, photo, isStrict)
                    }
                }

                // Avançando o progresso
                reportProgress((4 * (index + 1) / children.size - 4 * index / children.size).toFloat())
            }
        }
    }

    /**
     * Mirrors `copyPhoto` with the "Videos" subfolder: a `Video` gets
     * `VideoFileNotFoundException`, a `DamageVideo` gets `DamageVideoFileNotFoundException`, and
     * anything else rethrows the IOException.
     */
    private fun copyVideo(outputFolder: String, video: Media, isStrict: Boolean) {
        try {
            val videoStoredPath = video.filePath!!
            copyFile(videoStoredPath, outputFolder, "Videos")
        } catch (e: IOException) {
            if (isStrict) {
                if (video is Video) {
                    throw VideoFileNotFoundException(video, e)
                } else if (video is DamageVideo) {
                    throw DamageVideoFileNotFoundException(mContext, video, e)
                } else {
                    throw e
                }
            } else {
                e.printStackTrace()
            }
        }
    }

    private fun copyVideos(outputFolder: String, isStrict: Boolean) {
        AppLogger.logDebug(TAG, "Copying videos...")
        val buildingId = mInspection.building.id

        // Vídeos de building
        val videos = videoRepository.getRemoteVideosByInspectionable(buildingId)
        videos.forEach { video ->
            copyVideo(outputFolder, video, isStrict)
        }

        // Preparando o progresso para o total de 4% para as seções
        val children = sectionRepository.getRoomsByBuilding(buildingId)
        // Uses the same 4-unit split as `copyPhotos`. With 5 rooms the integer-division steps are
        // 0, 1, 1, 1, 1, which still add up to 4, so photos and videos together report 8 units
        // over the rooms.
        if (children.isEmpty()) {
            reportProgress(4f)
        } else {
            // Vídeos de seções
            children.forEachIndexed { index, section ->
                val remoteVideos = videoRepository.getRemoteVideosByInspectionable(section.id)
                remoteVideos.forEach { video ->
                    copyVideo(outputFolder, video, isStrict)
                }

                // Vídeos de itens
                val items = sectionRepository.getItemsByRoom(section.id)
                items.forEach { item ->
                    val remoteVideosItem = videoRepository.getRemoteVideosByInspectionable(item.id)
                    remoteVideosItem.forEach { video ->
                        copyVideo(outputFolder, video, isStrict)
                    }
                }

                // Avançando o progresso
                reportProgress((4 * (index + 1) / children.size - 4 * index / children.size).toFloat())
            }
        }
    }

    /**
     * Called twice by `export`. The second call runs after `updateInspectionSize`, so the JSON
     * left in the folder carries the new `size` value.
     */
    private fun writeInspectionJson(outputFolder: String) {
        AppLogger.logDebug(TAG, "Creating inspection json...")

        storage.exportInspection(mInspection, outputFolder)
    }

    private fun writeZinsTag(outputFolder: String) {
        AppLogger.logDebug(TAG, "Creating zins tag...")

        storage.createDocumentsTagFile(outputFolder)
    }

    /**
     * Each call sends only the step amount, not a running total, always against a maximum of 100.
     * When no listener was given, progress is dropped.
     */
    private fun reportProgress(progress: Float) {
        mProgressCallback?.onSizeChanged(progress.toInt(), 100)
    }

    /**
     * Deleting first keeps files from an earlier export out of both the shipped folder and the
     * size computed later. The directories are then ensured parent first: root, then the export
     * dir, then the output folder.
     */
    private fun prepareExportFolder(outputFolder: String) {
        AppLogger.logDebug(TAG, "Cleaning and setting up export folder <$outputFolder>")

        // Garante que a pasta deva ser limpa
        storage.deleteRecursiveAt(outputFolder)

        // Garante estrutura de diretórios
        storage.ensureDir(storage.rootDir)
        storage.ensureDir(storage.exportDir)
        storage.ensureDir(outputFolder)
    }

    /**
     * Measures the whole folder as it stands after all copies, then saves that number to the
     * database through `updateInspection`.
     */
    private fun updateInspectionSize(outputFolder: String) {
        AppLogger.logDebug(TAG, "Updating inspection size...")

        val size = FileHelper.computeSize(File(outputFolder))
        mInspection.size = size

        inspectionRepository.updateInspection(mInspection)
        AppLogger.logDebug(TAG, "Inspection <" + mInspection.uuid + "> has size <" + mInspection.size + ">.")
    }

    /**
     * Returns `outputFolder` unchanged on success. On any exception the folder is deleted and the
     * same exception is rethrown, so a caller never gets a partial folder along with a normal
     * return.
     */
    fun export(outputFolder: String, isStrict: Boolean): String {
        AppLogger.logDebug(TAG, "Exportation is started.")

        try {
            // Garantir pastas
            prepareExportFolder(outputFolder)

            // Adicionar tag
            writeZinsTag(outputFolder)

            // Escrever json primeiro
            writeInspectionJson(outputFolder)

            // Copiar todos os anexos para a pasta de exportação
            copyAttachments(outputFolder, isStrict)

            // Attachments, photos and videos copy in this order. Only `copyPhotos` and
            // `copyVideos` report progress, 4 units each, and a final 1 unit follows once the JSON
            // is rewritten.
            copyPhotos(outputFolder, isStrict)

            copyDamagePhotos(outputFolder, isStrict)

            copyGeneralInfoPhotos(outputFolder, isStrict)

            copyVideos(outputFolder, isStrict)

            copyDamageVideos(outputFolder, isStrict)

            copyGeneralInfoVideos(outputFolder, isStrict)

            copyMapFile(outputFolder)

            // Atualizar inspecão com tamanho
            updateInspectionSize(outputFolder)

            // Atualizar json da vistoria com tamanho 
            writeInspectionJson(outputFolder)

            // Atualizando a barra de progresso
            reportProgress(1f)
        } catch (e: Exception) {
            // Rollback
            storage.deleteRecursiveAt(outputFolder)
            // Rethrowing after cleanup lets strict-mode `*FileNotFoundException` types reach the
            // caller.
            throw e
        }

        AppLogger.logDebug(TAG, "Exportation is completed.")
        // Se houvier falha envia exceção
        return outputFolder
    }

    companion object {

        private const val TAG = "RV/Exporter.ZINS"
    }
}

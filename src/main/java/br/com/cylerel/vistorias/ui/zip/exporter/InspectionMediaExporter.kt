/*
 * Copies every photo and video of an inspection's building, its rooms and each room's items into a
 * folder tree under a chosen output folder, and renames each file by its place in that tree.
 * export checks that the inspection has items, wipes and recreates the folder through
 * prepareFolder, then exportAllMedia walks the building, the rooms and the items in repository
 * order. It sends each file through buildFileName and exportMedia. Indexes restart for every list,
 * so names are unique only within one folder. Progress goes to the optional listener as whole
 * units that add up to 4.
 */
package br.com.cylerel.vistorias.ui.zip.exporter

import android.content.Context
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.common.exceptions.DamagePhotoFileNotFoundException
import br.com.cylerel.vistorias.common.exceptions.InspectionWithoutPhotosException
import br.com.cylerel.vistorias.common.exceptions.PhotoFileNotFoundException
import br.com.cylerel.vistorias.database.model.DamagePhoto
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.repository.PhotoRepository
import br.com.cylerel.vistorias.repository.VideoRepository
import br.com.cylerel.vistorias.util.SizeChangeListener
import app.inspection.Photo
import java.io.File
import java.util.Locale
import app.core.AppLogger
import media.Media

class InspectionMediaExporter(
    private val context: Context,
    private val inspection: Inspection,
    private val progressCallback: SizeChangeListener?,
) {

    companion object

    private val fileHelper = FileHelper(context)

    /**
     * Copies one media file to baseFolder/subFolder, or to baseFolder alone when subFolder is
     * null, under fileName. A missing source file is skipped without error unless strictMode is
     * set. Even then only Photo and DamagePhoto raise an exception, so any other missing media
     * type is still skipped. A null filePath throws a NullPointerException from the !! before any
     * check.
     */
    private fun exportMedia(
        media: Media,
        baseFolder: String,
        subFolder: String?,
        fileName: String,
        strictMode: Boolean,
    ) {
        val outputFolder = if (subFolder != null) {
            "$baseFolder/$subFolder"
        } else {
            baseFolder
        }

        if (!File(media.filePath!!).exists()) {
            if (strictMode) {
                when (media) {
                    is Photo -> throw PhotoFileNotFoundException(media)
                    is DamagePhoto -> throw DamagePhotoFileNotFoundException(context, media)
                }
            }
        } else {
            fileHelper.copyFileTo(outputFolder, media.filePath!!, fileName)
        }
    }

    /**
     * The order sets the folder layout: building-level files come first, with photos and videos
     * each split into a general folder and a "Não conformidades" subfolder. After that, each room
     * gets its own folder, with its items nested inside it. With failOnMissingMedia set, the first
     * missing photo stops the walk and leaves the files copied so far in place.
     */
    private fun exportAllMedia(outputFolder: String, failOnMissingMedia: Boolean) {
        val photoRepo = PhotoRepository()
        val videoRepo = VideoRepository()
        val inspectionableRepo = InspectionableDbRepository()

        // Building photos from this list go straight into photos, with labels such as Geral-001
        // and Geral-002.
        photoRepo.getRemotePhotosByInspectionable(inspection.building.id3).forEachIndexed { index, media ->
            val fileName = buildFileName(media, "Geral", index + 1)
            exportMedia(media, outputFolder, "photos", fileName, failOnMissingMedia)
        }

        // This second list goes into the building's "Não conformidades" subfolder and is numbered
        // from 1 again.
        photoRepo.getPhotosByInspectionable(inspection.building.id3).forEachIndexed { index, media ->
            val fileName = buildFileName(media, "Não conformidades", index + 1)
            exportMedia(media, outputFolder, "photos/Não conformidades", fileName, failOnMissingMedia)
        }

        videoRepo.getRemoteVideosByInspectionable(inspection.building.id3).forEachIndexed { index, media ->
            val fileName = buildFileName(media, "Geral", index + 1)
            exportMedia(media, outputFolder, "videos", fileName, failOnMissingMedia)
        }

        videoRepo.getVideosByInspectionable(inspection.building.id3).forEachIndexed { index, media ->
            val fileName = buildFileName(media, "Não conformidades", index + 1)
            exportMedia(media, outputFolder, "videos/Não conformidades", fileName, failOnMissingMedia)
        }

        val locationList = inspectionableRepo.getRoomsByBuilding(inspection.building.id3)

        // With no rooms, all 4 progress units are sent at once, so the total matches the per-room
        // path.
        if (locationList.isEmpty()) {
            progressCallback?.onSizeChanged(4, 100)
            return
        }

        // Rooms are numbered from 1, so a second room with safeName Sala becomes 2-Sala. Each
        // room's progress share is the difference of two floored quotients, which makes the shares
        // add up to 4. With 3 rooms the sends are 1, 1 and 2. With 5 rooms the first send is 0.
        locationList.forEachIndexed { locationIndex, location ->
            val locationName = String.format(
                Locale.US,
                "%d-%s",
                locationIndex + 1,
                location.safeName,
            )

            // Room photos also use the room's folder name as their label, for example
            // photos/2-Sala/2-Sala-001.jpg.
            photoRepo.getRemotePhotosByInspectionable(location.id3)
                .forEachIndexed { mediaIndex, media ->
                    val fileName = buildFileName(media, locationName, mediaIndex + 1)
                    exportMedia(media, outputFolder, "photos/" + locationName, fileName, failOnMissingMedia)
                }

            photoRepo.getPhotosByInspectionable(location.id3)
                .forEachIndexed { nonConformityIndex, media ->
                    val fileName = buildFileName(media, "Não conformidades", nonConformityIndex + 1)
                    exportMedia(media, outputFolder, "photos/" + locationName + "/Não conformidades", fileName, failOnMissingMedia)
                }

            videoRepo.getRemoteVideosByInspectionable(location.id3)
                .forEachIndexed { mediaIndex, media ->
                    val fileName = buildFileName(media, locationName, mediaIndex + 1)
                    exportMedia(media, outputFolder, "videos/" + locationName, fileName, failOnMissingMedia)
                }

            videoRepo.getVideosByInspectionable(location.id3)
                .forEachIndexed { nonConformityIndex, media ->
                    val fileName = buildFileName(media, "Não conformidades", nonConformityIndex + 1)
                    exportMedia(media, outputFolder, "videos/" + locationName + "/Não conformidades", fileName, failOnMissingMedia)
                }

            // Items are numbered within their room, so the third item of room 2 with safeName
            // Porta becomes 2.3-Porta. It is nested under that room's photo and video folders.
            inspectionableRepo.getItemsByRoom(location.id3)
                .forEachIndexed { itemIndex, item ->
                    val itemName = String.format(
                        Locale.US,
                        "%d.%d-%s",
                        locationIndex + 1,
                        itemIndex + 1,
                        item.safeName,
                    )

                    photoRepo.getRemotePhotosByInspectionable(item.id3)
                        .forEachIndexed { mediaIndex, media ->
                            val fileName = buildFileName(media, itemName, mediaIndex + 1)
                            exportMedia(media, outputFolder, "photos/" + locationName + "/" + itemName, fileName, failOnMissingMedia)
                        }

                    photoRepo.getPhotosByInspectionable(item.id3)
                        .forEachIndexed { nonConformityIndex, media ->
                            val fileName = buildFileName(media, "Não conformidades", nonConformityIndex + 1)
                            exportMedia(
                                media = media,
                                baseFolder = outputFolder,
                                subFolder = "photos/" + locationName + "/" + itemName + "/Não conformidades",
                                fileName = fileName,
                                strictMode = failOnMissingMedia,
                            )
                        }

                    videoRepo.getRemoteVideosByInspectionable(item.id3)
                        .forEachIndexed { mediaIndex, media ->
                            val fileName = buildFileName(media, itemName, mediaIndex + 1)
                            exportMedia(
                                media = media,
                                baseFolder = outputFolder,
                                subFolder = "videos/" + locationName + "/" + itemName,
                                fileName = fileName,
                                strictMode = failOnMissingMedia,
                            )
                        }

                    videoRepo.getVideosByInspectionable(item.id3)
                        .forEachIndexed { nonConformityIndex, media ->
                            val fileName = buildFileName(media, "Não conformidades", nonConformityIndex + 1)
                            exportMedia(
                                media = media,
                                baseFolder = outputFolder,
                                subFolder = "videos/" + locationName + "/" + itemName + "/Não conformidades",
                                fileName = fileName,
                                strictMode = failOnMissingMedia,
                            )
                        }
                }
            // Progress reported after each exported location, the whole units spread so they add up to 4
            progressCallback?.onSizeChanged(4 * (locationIndex + 1) / locationList.size - 4 * locationIndex / locationList.size, 100)
        }
    }

    /**
     * Builds label-index.extension with the index padded to three digits, so ("Geral", 7) for
     * a.jpg gives Geral-007.jpg. Indexes past 999 grow to four digits, and a source file with no
     * extension gives a name that ends in a dot.
     */
    private fun buildFileName(
        media: Media,
        suffixText: String,
        mediaIndex: Int,
    ): String {
        val type = File(media.filePath!!).extension
        // The label is passed as an argument, followed by the zero-padded index
        return String.format("%s-%03d.%s", suffixText, mediaIndex, type)
    }

    /**
     * Deleting first keeps files from an earlier export to the same folder from mixing with the
     * new ones. The root and export dirs are ensured before outputFolder so that its parents
     * exist.
     */
    private fun prepareFolder(outputFolder: String) {
        AppLogger.logDebug("RV/Exporter.Medias", "Cleaning and setting up export folder <$outputFolder>")
        fileHelper.deleteRecursiveAt(outputFolder)
        fileHelper.ensureDir(fileHelper.rootDir)
        fileHelper.ensureDir(fileHelper.exportDir)
        fileHelper.ensureDir(outputFolder)
    }

    /**
     * Rejects an inspection without items before touching the disk, then returns the same path it
     * was given. Nothing is removed here, so an exception from exportAllMedia leaves a partly
     * filled folder.
     */
    fun export(outputFolder: String, failOnMissingMedia: Boolean): String {
        if (!inspection.hasInspectionItems()) {
            val exception = InspectionWithoutPhotosException()
            throw exception
        }
        prepareFolder(outputFolder)
        exportAllMedia(outputFolder, failOnMissingMedia)
        return outputFolder
    }
}

/*
 * Builds one PDF report per inspection and passes the resulting files to the inherited export
 * flow. performExport calls startExport for each inspection. startExport clears old storage files,
 * runs generatePdf, stores the checksum-renamed file in exportedFiles and adds the building name
 * to destination. generatePdf drives a fresh PdfReportDrawer through a fixed series of optional
 * sections and then calls exportRoom for each room. Both methods share the fields reportDrawer,
 * roomIndex and itemIndex, so exportRoom is only valid while generatePdf is running.
 */
package br.com.cylerel.vistorias.ui.report

import androidx.fragment.app.FragmentActivity
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.exceptions.DamagePhotoFileNotFoundException
import br.com.cylerel.vistorias.common.exceptions.PhotoFileNotFoundException
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.BuildingRoomItem
import br.com.cylerel.vistorias.model.Room
import br.com.cylerel.vistorias.model.inspection.InspectionMapHelper
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.template.data.model.ReportConfig
import br.com.cylerel.vistorias.util.ExportShareHelper
import br.com.cylerel.vistorias.util.ExportTask
import app.inspection.Photo
import entries.ReportEntry
import app.core.AppLogger
import java.io.File
import java.io.IOException

class PdfInspectionsExportTask(activity: FragmentActivity, inspections: List<Inspection>) : ExportTask(activity, inspections) {
    /**
     * Reset to 0 at the start of each PDF and incremented before each room subtitle, so the first
     * room is labelled "1.".
     */
    private var roomIndex: Int = 0
    /**
     * Reset for each room and incremented before each item, so the third item of the second room
     * is labelled "2.3.".
     */
    private var itemIndex: Int = 0
    private lateinit var reportDrawer: PdfReportDrawer
    /**
     * Copied into the drawer's enabled flag, and also chooses the file name suffix and the title
     * format, so it must be set through setDetailed before the export runs.
     */
    private var detailed = true
    private val showOwners = true
    /**
     * Progress share given to all rooms of one inspection, and also part of the per-inspection
     * divisor in estimateSize.
     */
    private val roomsWeight = 30

    /**
     * Builds a readable list of building names in destination, for example "A", then "A, B", then
     * "A, B e C". lastSeparatorIndex records the length before the newest separator. The " e "
     * separator is chosen by identity against the last element of inspections.
     */
    private fun appendInspectionName(inspection: Inspection) {
        if (destination.length > 0) lastSeparatorIndex = destination.length
        destination += when {
            destination.length > 0 -> if (inspection === inspections[inspections.size - 1]) " e " else ", "
            else -> ""
        }
        destination += inspection.building.displayName
    }

    /**
     * Writes the sections in a fixed order, and each section appears only when ReportSections
     * finds data for it. The header label comes from the template's inspection report config,
     * falling back to a fixed title. Any exception, including the one from config!! when the
     * template has no config, propagates to startExport. finish() is reached only if every earlier
     * step succeeds.
     */
    @Throws(DamagePhotoFileNotFoundException::class, PhotoFileNotFoundException::class, IOException::class)
    private suspend fun generatePdf(inspection: Inspection, pdfFilePath: String) {
        storage.ensureDir(File(pdfFilePath).parent)
        roomIndex = 0
        val messages = inspection.toJsonObject()
        // A new drawer is created for each PDF, so page state never carries over between
        // inspections.
        reportDrawer = PdfReportDrawer(activity, pdfFilePath, messages.toString(), showProgress).apply {
            enabled = detailed
        }
        val reportConfig = inspection.requireTemplate().config!!.getReportConfigByType(ReportConfig.ReportType.INSPECTION)
        if (reportConfig != null) {
            reportDrawer.addHeader(activity.baseContext, inspection, reportConfig.label)
        } else {
            reportDrawer.addHeader(activity.baseContext, inspection, "Relatório de vistoria")
        }
        if (ReportSections.hasBasicInfo(inspection)) {
            reportDrawer.addSectionTitle("Sobre o imóvel")
            reportDrawer.addGrid(ReportSections.buildAboutEntries(inspection), 2, true)
        }
        publishProgress()
        if (ReportSections.hasAddressInfo(inspection)) {
            reportDrawer.addSectionTitle("Localização")
            reportDrawer.addAddress(inspection.address)
            val mapFile = InspectionMapHelper.create(activity, inspection).mapFile
            // The map is drawn only when its file was actually produced on disk.
            if (mapFile != null && mapFile.exists()) {
                reportDrawer.drawImageFile(mapFile)
            }
        }
        if (ReportSections.hasLocationInfo(inspection)) {
            reportDrawer.addSectionTitle("Características")
            reportDrawer.addGrid(ReportSections.buildPropertyEntries(inspection), 3, true)
        }
        if (ReportSections.hasRentInfo(inspection)) {
            reportDrawer.addSectionTitle("Valores")
            reportDrawer.addGrid(ReportSections.buildRentEntries(activity, inspection), 3, true)
        }
        publishProgress()
        val utilityEntries = ReportSections.buildUtilityEntries(inspection)
        if (!utilityEntries.isEmpty()) {
            reportDrawer.addSectionTitle("Leituras")
            reportDrawer.addParties(utilityEntries)
        }
        // The heading appears when there is key info, key counts or an observation. Columns are
        // opened only when key info is followed by at least one of the other two.
        if (ReportSections.hasKeyInfo(inspection) || ReportSections.hasKeyCounts(inspection) || ReportSections.buildObservationEntry(inspection) != null) {
            reportDrawer.addSectionTitle("Informações adicionais")
            if (ReportSections.hasKeyInfo(inspection)) {
                reportDrawer.addGrid(ReportSections.buildKeyEntries(inspection), 2, true)
            }
            if (ReportSections.hasKeyInfo(inspection) && (ReportSections.buildObservationEntry(inspection) != null || ReportSections.hasKeyCounts(inspection))) {
                reportDrawer.addColumns(2)
            }
            if (ReportSections.hasKeyCounts(inspection)) {
                // The boolean tells the drawer whether an observation entry will follow in the
                // other column.
                reportDrawer.addColumnEntries(ReportSections.buildKeyCountEntries(inspection), ReportSections.buildObservationEntry(inspection) != null)
            }
            if (ReportSections.buildObservationEntry(inspection) != null) {
                reportDrawer.addDetail(ReportSections.buildObservationEntry(inspection))
            }
        }
        publishProgress()
        // countEntries is used here only to decide whether the "Dependências" title is drawn.
        val countEntries = ReportSections.buildCountEntries(inspection)
        if (!countEntries.isEmpty() || !inspection.building.observation.isNullOrEmpty()) {
            reportDrawer.addCenteredTitle("Dependências")
        }
        publishProgress()
        val observation = inspection.building.observation
        if (!observation.isNullOrEmpty()) {
            reportDrawer.advance(4.0f)
            // The predicate strips spaces and every control character below the space from both
            // ends.
            val description = observation!!.trim { it <= ' ' }
            reportDrawer.addDescriptionEntry(ReportEntry("Observações:", description))
        }
        reportDrawer.addPhotos(photosForPdf(inspection))
        publishProgress()
        // Progress for rooms: with no rooms the whole weight is published at once. Otherwise it is
        // split evenly, for example 30 / 4 rooms = 7.5 per room.
        var totalRooms = InspectionableDbRepository().getRoomsByBuilding(inspection.building.id)
        var roomProgress = 0f
        if (totalRooms.isEmpty()) {
            publishProgress(roomsWeight.toFloat())
        } else {
            roomProgress = roomsWeight / totalRooms.size.toFloat()
        }
        totalRooms.forEach {
            // Each repository element is cast to Room, and a different type would throw
            // ClassCastException.
            exportRoom(it as Room)
            publishProgress(roomProgress)
        }
        val ownerEntries = ReportSections.buildOwnerEntries(inspection)
        if (!ownerEntries.isEmpty() && showOwners) {
            reportDrawer.advance(15f)
            // Reserves the height of the section header plus the owner grid before drawing, so the
            // date and the signature grid are requested together.
            val availableHeight = reportDrawer.sectionHeight() + reportDrawer.gridHeight(ownerEntries)
            reportDrawer.ensureSpace(availableHeight)
            reportDrawer.addSignatureSection(inspection.formattedDate(activity.baseContext))
            reportDrawer.addTwoColumnGrid(ownerEntries)
        }
        reportDrawer.finish()
    }

    private fun photosForPdf(inspection: Inspection): List<Photo> {
        return inspection.building.getPhotosForPdf(true)
    }

    /**
     * A single inspection gets InspectionType's title when detailed. Otherwise it gets a formatted
     * string with the building name, the update date and an optional " por <inspector>" suffix.
     * Several inspections use the joined destination list in a plural string.
     */
    private fun buildReportTitle(): String {
        return if (inspections.size == 1) {
            val inspection = inspections[0]
            val owner = inspection.inspector
            val ownerName = owner?.name
            val ownerNameSuffix = if (ownerName != null && ownerName.length > 0) " por $ownerName" else ""
            if (detailed) {
                InspectionType.buildTitle(activity, inspection)
            } else {
                String.format(activity.getString(R.string.export_title_inspection_singular), inspection.building.displayName,
                        inspection.formattedUpdatedAt(activity.getString(R.string.inspection_date_format)), ownerNameSuffix)
            }
        } else if (detailed) {
            String.format(activity.getString(R.string.export_title_inspection_plural_outstanding), destination)
        } else {
            String.format(activity.getString(R.string.share_title_inspection_plural), destination)
        }
    }

    /**
     * Retry path. Marks exportToSdCard when earlier files already exist, and turns both flags off
     * so a second failure is reported instead of retried again. The inspection's folder becomes
     * the temporary root, so the retry's PDF is written under <folder>/<id>/.
     */
    private suspend fun prepareSingleExport(inspection: Inspection, inspectionTemporaryPath: String) {
        if (exportedFiles.size > 0) {
            exportToSdCard = true
        }
        dialogsEnabled = false
        sdCardEnabled = false
        storage.setTemporaryPath(inspectionTemporaryPath)
        startExport(inspection)
    }

    private fun cleanStorage() {
        storage.deleteOldStorageFiles()
        storage.deleteOldExports()
    }

    private suspend fun startExport(inspection: Inspection) {
        // For temporary path "/t" and sanitized id "abc", the file is "/t/abc/abc.pdf" when
        // detailed and "/t/abc/abc_impressao.pdf" otherwise.
        val inspectionTemporaryPath = storage.getTemporaryPath() + "/" + inspection.building.getSanitizedId()
        try {
            cleanStorage()
            val pdfFilePath = inspectionTemporaryPath + "/" + inspection.building.getSanitizedId() + (if (detailed) "" else "_impressao") + ".pdf"

            generatePdf(inspection, pdfFilePath)
            // Only successful exports reach exportedFiles and destination. A failed inspection is
            // left out of both.
            exportedFiles[inspection] = ExportShareHelper.renameWithChecksum(File(pdfFilePath)).absolutePath
            appendInspectionName(inspection)
        } catch (e: Exception) {
            // Retry once with dialogs and SD card disabled, otherwise report the failure
            if (!dialogsEnabled || !sdCardEnabled) {
                // The failure is logged and recorded with the building name, and the loop in
                // performExport continues with the next inspection.
                AppLogger.logNonFatal(e)
                addError(e, "Vistoria '${inspection.building.displayName}': ${e.localizedMessage}")
            } else
                prepareSingleExport(inspection, inspectionTemporaryPath)
        }
    }

    override fun beforeExport() {
        AppLogger.logUserAction("Start export ${inspections.size} PDFs")
        // progressFragment!! requires the fragment to exist before the export starts.
        progressFragment!!.setSubtitle(activity.resources.getQuantityString(R.plurals.export_documents, inspections.size))
    }

    /**
     * Runs a second task with the same inspections and detailed flag but with progress hidden. If
     * scope is null, nothing is executed.
     */
    override fun doExport() {
        val task = PdfInspectionsExportTask(activity, inspections)
        task.setDetailed(detailed)
        task.showProgress = false
        val currentScope = scope
        if (currentScope != null) {
            task.execute(currentScope)
        }
    }

    /**
     * Computed as 100 divided by inspections × (roomsWeight + 5 + loadingWeight), so each added
     * inspection lowers the value.
     */
    override fun estimateSize(): Float = 100f / (inspections.size * (roomsWeight + 5 + loadingWeight))

    @Throws(DamagePhotoFileNotFoundException::class, PhotoFileNotFoundException::class, IOException::class)
    fun exportRoom(room: Room) {
        itemIndex = 0
        val allPhotos = room.getPhotosForPdf(true).toMutableList()
        val children = InspectionableDbRepository().getItemsByRoom(room.id)
        roomIndex++
        reportDrawer.addSubtitle("$roomIndex. ${room.displayName}")
        // Null when the observation is missing or becomes empty after trimming.
        val observation = room.observation?.trim { it <= ' ' }?.takeIf { it.length > 0 }
        if (observation == null && (!reportDrawer.enabled || allPhotos.size <= 0) && children.isEmpty()) {
            return
        }
        reportDrawer.setAll(allPhotos, "$roomIndex. ${room.displayName}")
        observation?.let {
            val entry = ReportEntry("Observações:", it)
            // Reserves header plus observation height when the observation measures above zero,
            // and header plus one photo row otherwise.
            if (reportDrawer.detailHeight(entry) > 0f) {
                reportDrawer.ensureSpace(reportDrawer.headerHeight() + reportDrawer.detailHeight(entry))
            } else {
                reportDrawer.ensureSpace(reportDrawer.headerHeight() + reportDrawer.photoRowHeight(allPhotos))
            }
            reportDrawer.addDescriptionEntry(entry)
        }
        children.forEach {
            itemIndex++
            val item = it
            val itemName = "$roomIndex.$itemIndex. ${item.displayName}"
            reportDrawer.addLocation(ReportSections.buildItemSummary(itemName, item))
            val locationPhotos = item.getPhotosForPdf(true)
            reportDrawer.setAll(locationPhotos, itemName)
            allPhotos.addAll(locationPhotos)
        }
        reportDrawer.addPhotos(allPhotos)
    }

    /**
     * Clears the temporary path so each run starts from a fresh one, then exports every inspection
     * in order. If the total size in MB is at most density, or there is a single PDF, the title is
     * built, the files are moved to internal storage and exportDone is set. Otherwise the files go
     * to external storage.
     */
    override suspend fun performExport() {
        storage.temporaryPath = null
        inspections.forEach { inspection -> startExport(inspection) }
        joinLastName()
        if (totalSizeMb(exportedFiles.values) <= density || hasSinglePdf()) {
            reportPath = buildReportTitle()
            moveFilesToInternalStorage(exportedFiles)
            exportDone = true
        } else {
            moveFilesToExternalStorage(exportedFiles)
        }
    }

    /**
     * Must be called before the task runs. doExport copies this value into the task it starts.
     */
    fun setDetailed(detailed: Boolean) {
        this.detailed = detailed
    }
}

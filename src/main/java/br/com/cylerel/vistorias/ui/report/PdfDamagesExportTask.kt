/*
 * Builds one PDF report of damages per inspection and then moves the finished files to internal or
 * external storage. performExport walks the inspections and sets showSections by inspection type.
 * startExport then picks a path, calls generatePdf, renames the file with a checksum, records it
 * in exportedFiles and appends the building name to destination for the title. generatePdf draws
 * the header and property sections, then lists damages through writeDamages for the building, each
 * room and each room item, and gathers their totals into a summary. itemNumber and pdfWriter are
 * shared by generatePdf and writeDamages, so writeDamages works only after generatePdf has created
 * the writer and reset the counter.
 */
package br.com.cylerel.vistorias.ui.report

import androidx.fragment.app.FragmentActivity
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.CurrencyTextWatcher
import br.com.cylerel.vistorias.common.exceptions.DamagePhotoFileNotFoundException
import br.com.cylerel.vistorias.common.exceptions.PhotoFileNotFoundException
import br.com.cylerel.vistorias.database.model.Damage
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.InspectionMapHelper
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.template.data.model.ReportConfig
import br.com.cylerel.vistorias.util.ExportShareHelper
import br.com.cylerel.vistorias.util.ExportTask
import app.core.AppLogger
import java.io.File
import java.io.IOException
import entries.ReportEntry

class PdfDamagesExportTask(activity: FragmentActivity, inspections: List<Inspection>) : ExportTask(activity, inspections) {

    /**
     * When false, the writer is disabled, buildTitle uses the simple formats and the file name
     * gets the "_impressao" suffix.
     */
    private var detailed: Boolean = true
    /**
     * When false, writeDamages skips resolved damages entirely, drawing neither entry nor photos.
     */
    private var includeResolved: Boolean = true
    /**
     * Running entry number, reset at the start of each PDF.
     */
    private var itemNumber: Int = 0
    private var pdfWriter: PdfReportDrawer? = null
    /**
     * Reassigned per inspection in performExport; true only for the conferencia type, and it gates
     * the property, values and readings sections.
     */
    private var showSections: Boolean = true
    private val showSummary: Boolean = true
    /**
     * Progress share given to the damage listing; also part of the per-inspection weight in
     * estimateSize.
     */
    private val sectionSpacing: Int = 30

    /**
     * Builds a list of building names for the multi-inspection title. With buildings A, B, C
     * exported in order, it gives "A", then "A, B", then "A, B e C".
     */
    private fun appendInspectionName(inspection: Inspection) {
        if (destination.isNotEmpty()) {
            lastSeparatorIndex = destination.length
            // The " e " separator depends on the object being the last element of inspections,
            // compared by identity.
            val separator = if (inspection === inspections[inspections.size - 1]) " e " else ", "
            destination = "${destination}$separator"
        }
        destination = "${destination}${inspection.building.displayName}"
    }

    /**
     * Writes the given damages to the PDF and returns the sum of the costs of the unresolved ones.
     */
    @Throws(DamagePhotoFileNotFoundException::class, PhotoFileNotFoundException::class, IOException::class)
    private fun writeDamages(items: List<Damage>, sectionTitle: String?): Double {
        // An empty list draws nothing, not even the section title.
        if (items.isEmpty()) return 0.0

        var total = 0.0
        var titleShown = false
        var allResolved = true

        items.forEachIndexed { index, item ->
            if (!includeResolved && item.resolved!!) return@forEachIndexed

            // The title is drawn lazily before the first kept item, so a section whose items are
            // all skipped shows no title.
            if (!titleShown && sectionTitle != null) {
                pdfWriter!!.addSectionTitle(sectionTitle)
                titleShown = true
            }

            // itemNumber is reset only per PDF, so numbering runs on across every section of it.
            val entry = ReportEntry("${++itemNumber}.", item.description)
            // Resolved items get the "Resolvido" label and add nothing to the total. For
            // unresolved items a null cost counts as 0.
            if (item.resolved!!) {
                pdfWriter!!.addEntryWithTitle(entry, 2, "Resolvido")
            } else {
                total += item.cost ?: 0.0
                pdfWriter!!.addEntryWithTitle(entry, 0, item.getCostText(activity))
                allResolved = false
            }

            // Photos with an "before" counterpart are drawn side by side, the rest together afterwards
            val photos = item.photos.mapNotNull { pair ->
                if (pair.originalPhoto != null) {
                    pair.originalPhoto.description = "Antes"
                    pair.damagePhoto.description = "Depois"
                    pdfWriter!!.addPhotoPair(pair.originalPhoto, pair.damagePhoto)
                    null
                } else {
                    pair.damagePhoto
                }
            }
            pdfWriter!!.addPhotos(photos)

            // Separator rules go between items but not after the last one.
            if (index != items.size - 1) {
                pdfWriter!!.drawColumnRules(1, 1, 30f)
            }
        }

        // The section total is drawn only when positive. For example, unresolved costs of 100 and
        // 50 give an entry "Total" with 150.
        if (total > 0) {
            pdfWriter!!.drawColumnRules(1, 1, 30f)
            val totalEntry = ReportEntry("Total", "R$ ${CurrencyTextWatcher.formatCurrency(activity, total)}")
            pdfWriter!!.addEntry(totalEntry, 0)
        }

        // A section holding only resolved items returns 0, so callers leave it out of the summary.
        return if (allResolved && !includeResolved) 0.0 else total
    }

    @Throws(DamagePhotoFileNotFoundException::class, PhotoFileNotFoundException::class, IOException::class)
    private suspend fun generatePdf(inspection: Inspection, pdfFilePath: String) {
        // The parent folder must exist before the writer opens the file.
        storage.ensureDir(File(pdfFilePath).parent)
        itemNumber = 0

        val modeInfo = inspection.toJsonObject()
        // The writer receives the inspection as a JSON string and the task's showProgress flag.
        pdfWriter = PdfReportDrawer(activity, pdfFilePath, modeInfo.toString(), showProgress)
        pdfWriter!!.enabled = detailed

        // A missing template or config throws here; startExport catches it and records it as an
        // error for this inspection.
        val config = inspection.requireTemplate().config!!
        // The header uses the template's damages report label if one is configured, otherwise a
        // fixed title.
        val damagesReportConfig = config.getReportConfigByType(ReportConfig.ReportType.DAMAGES)
        if (damagesReportConfig != null) {
            pdfWriter!!.addHeader(activity.baseContext, inspection, damagesReportConfig.label)
        } else {
            pdfWriter!!.addHeader(activity.baseContext, inspection, "Relatório de não conformidades")
        }

        if (ReportSections.hasBasicInfo(inspection)) {
            pdfWriter!!.addSubtitle("Sobre o imóvel")
            pdfWriter!!.addGrid(ReportSections.buildAboutEntries(inspection), 2, true)
        }

        // Each publishProgress call advances the bar one step between drawing stages.
        publishProgress()

        if (ReportSections.hasAddressInfo(inspection)) {
            pdfWriter!!.addSubtitle("Localização")
            pdfWriter!!.addAddress(inspection.address)

            val mapFile = InspectionMapHelper.create(activity, inspection).mapFile
            if (mapFile != null && mapFile.exists()) {
                pdfWriter!!.drawImageFile(mapFile)
            }
        }

        if (showSections && ReportSections.hasLocationInfo(inspection)) {
            pdfWriter!!.addSubtitle("Características")
            pdfWriter!!.addGrid(ReportSections.buildPropertyEntries(inspection), 3, true)
        }

        if (showSections && ReportSections.hasRentInfo(inspection)) {
            pdfWriter!!.addSubtitle("Valores")
            pdfWriter!!.addGrid(ReportSections.buildRentEntries(activity, inspection), 3, true)
        }

        publishProgress()

        val parties = ReportSections.buildUtilityEntries(inspection)
        if (showSections && parties.isNotEmpty()) {
            pdfWriter!!.addSubtitle("Leituras")
            pdfWriter!!.addParties(parties)
        }

        val observation = ReportSections.buildObservationEntry(inspection)
        // The heading appears if key info is present with showSections, or if key counts or an
        // observation exist. The key grid below checks only hasKeyInfo.
        if ((showSections && ReportSections.hasKeyInfo(inspection)) || ReportSections.hasKeyCounts(inspection) || observation != null) {
            pdfWriter!!.addSubtitle("Informações adicionais")

            if (ReportSections.hasKeyInfo(inspection)) {
                pdfWriter!!.addGrid(ReportSections.buildKeyEntries(inspection), 2, true)
            }

            // A two-column layout is opened only when key info is followed by counts or an
            // observation.
            val hasColumns = ReportSections.hasKeyInfo(inspection) && (observation != null || ReportSections.hasKeyCounts(inspection))
            if (hasColumns) {
                pdfWriter!!.addColumns(2)
            }

            if (ReportSections.hasKeyCounts(inspection)) {
                // The flag tells the writer whether an observation follows the counts.
                pdfWriter!!.addColumnEntries(ReportSections.buildKeyCountEntries(inspection), observation != null)
            }

            if (observation != null) {
                pdfWriter!!.addDetail(observation)
            }
        }

        publishProgress()

        pdfWriter!!.addCenteredTitle("Não Conformidades")
        publishProgress()

        var total = 0.0
        val totalsList = mutableListOf<ReportEntry>()
        val repository = InspectionableDbRepository()

        // Building-level damages are listed without a title and appear as "Gerais" in the summary.
        val generalTotal = writeDamages(inspection.building.damages, null)
        if (generalTotal > 0) {
            totalsList.add(ReportEntry("Gerais", "R$ ${CurrencyTextWatcher.formatCurrency(activity, generalTotal)}"))
            total += generalTotal
        }

        val children = repository.getRoomsByBuilding(inspection.building.id)
        publishProgress()
        // The progress share of the damage listing is spread over the child items
        val increment = if (children.isEmpty()) {
            publishProgress(sectionSpacing.toFloat())
            0f
        } else {
            (sectionSpacing.toFloat() / children.size).toFloat()
        }

        for (child in children) {
            val levelTotal = writeDamages(child.damages, child.displayName)
            if (levelTotal > 0) {
                totalsList.add(ReportEntry(child.displayName, "R$ ${CurrencyTextWatcher.formatCurrency(activity, levelTotal)}"))
                total += levelTotal
            }

            // Items of each room are titled "Room - Item", and that label is reused in the
            // summary.
            val grandChildren = repository.getItemsByRoom(child.id3)
            for (grandChild in grandChildren) {
                val grandTotal = writeDamages(grandChild.damages, "${child.displayName} - ${grandChild.displayName}")
                if (grandTotal > 0) {
                    total += grandTotal
                    totalsList.add(ReportEntry("${child.displayName} - ${grandChild.displayName}", "R$ ${CurrencyTextWatcher.formatCurrency(activity, grandTotal)}"))
                }
            }

            publishProgress(increment)
        }

        // The summary appears only when the overall total is positive. For example, Gerais 100 and
        // Cozinha 50 list both plus "Total" 150.
        if (total > 0) {
            totalsList.add(ReportEntry("Total", "R$ ${CurrencyTextWatcher.formatCurrency(activity, total)}"))

            pdfWriter!!.addCenteredTitle("Total - Não Conformidades")
            for (entry in totalsList) {
                pdfWriter!!.addEntry(entry, 0)
                pdfWriter!!.drawColumnRules(1, 1, 30f)
            }
        }

        publishProgress()

        val ownerEntries = ReportSections.buildOwnerEntries(inspection)
        // The space reserved covers the signature heading and the owner grid together.
        if (ownerEntries.isNotEmpty() && showSummary) {
            pdfWriter!!.advance(15f)

            val neededHeight = pdfWriter!!.sectionHeight() + pdfWriter!!.gridHeight(ownerEntries)
            pdfWriter!!.ensureSpace(neededHeight)

            pdfWriter!!.addSignatureSection(inspection.formattedDate(activity.baseContext))
            pdfWriter!!.addTwoColumnGrid(ownerEntries)
        }

        // Completes the document after every section has been drawn.
        pdfWriter!!.finish()
    }

    private fun buildTitle(): String {
        // With one inspection, the title uses that inspection's tenant, building and inspector,
        // with " por <tenant>" added when a tenant name exists. With several inspections, it uses
        // the accumulated destination.
        val title = if (inspections.size == 1) {
            val inspection = inspections[0]
            val tenantName = inspection.peopleNames("tenant")
            val suffix = if (tenantName.isNotEmpty()) " por ${tenantName}" else ""

            if (detailed) {
                val format = activity.getString(R.string.title_inspection)
                val tenant = inspection.peopleNames("tenant")
                val address = inspection.building.displayName
                val inspector = inspection.inspectorName
                String.format(format, tenant, address, inspector, suffix)
            } else {
                val format = activity.getString(R.string.title_inspection_simple)
                val address = inspection.building.displayName
                val inspector = inspection.inspectorName
                String.format(format, address, inspector, suffix)
            }
        } else if (detailed) {
            val format = activity.getString(R.string.title_inspection_multiple)
            String.format(format, destination)
        } else {
            val format = activity.getString(R.string.title_inspection_simple_multiple)
            String.format(format, destination)
        }
        return title
    }

    /**
     * Retry path: if other files were already exported it sets exportToSdCard. It then switches
     * off dialogsEnabled and sdCardEnabled, so a second failure in startExport is logged instead
     * of retried again.
     */
    private suspend fun prepareAndExport(inspection: Inspection, inspectionTemporaryPath: String) {
        if (exportedFiles.size > 0) {
            exportToSdCard = true
        }
        dialogsEnabled = false
        sdCardEnabled = false
        storage.setTemporaryPath(inspectionTemporaryPath)
        startExport(inspection)
    }

    private fun clearStoragePaths() {
        storage.deleteOldExports()
        storage.deleteOldStorageFiles()
    }

    private suspend fun startExport(inspection: Inspection) {
        // Each inspection gets its own temporary folder named after the building's sanitized id.
        val inspectionTemporaryPath = "${storage.temporaryPath}/${inspection.building.getSanitizedId()}"

        try {
            // Each inspection starts by deleting day-old files from the export and output folders.
            clearStoragePaths()

            val inspectionSuffix = if (detailed) "" else "_impressao"
            val pdfFile = "$inspectionTemporaryPath/${inspection.building.getSanitizedId()}${inspectionSuffix}.pdf"
            generatePdf(inspection, pdfFile)

            // The path stored is the renamed file's path, keyed by inspection.
            val finalFile = ExportShareHelper.renameWithChecksum(File(pdfFile))
            exportedFiles[inspection] = finalFile.absolutePath

            // The name is appended only after a successful export, so failed inspections are left
            // out of the title.
            appendInspectionName(inspection)

        } catch (e: Exception) {
            // Retry once in the alternative location before reporting the failure
            if (dialogsEnabled && sdCardEnabled) {
                prepareAndExport(inspection, inspectionTemporaryPath)
            } else {
                AppLogger.logNonFatal(e)
                addError(e, "Vistoria '${inspection.building.displayName}': ${e.localizedMessage}")
            }
        }
    }

    override fun beforeExport() {
        AppLogger.logUserAction("Start export " + inspections.size + " PDFs")

        progressFragment!!.setSubtitle(activity.resources.getQuantityString(R.plurals.photos, inspections.size))
    }

    override fun doExport() {
        // Runs a fresh task over the same inspections with the same detail setting and progress
        // display off; nothing runs when scope is null.
        val task = PdfDamagesExportTask(activity, inspections)
        task.setDetailed(detailed)
        task.showProgress = false
        scope?.let { task.execute(it) }
    }

    override fun estimateSize(): Float {
        // The progress step per unit of work. For example, one inspection with loadingWeight 5
        // gives 100 / (5 + 5 + 30) = 2.5.
        return 100.0f / (inspections.size * (5 + loadingWeight + sectionSpacing)).toFloat()
    }

    override suspend fun performExport() {
        // Clearing the path here makes startExport build its paths from whatever temporaryPath
        // storage holds after the reset.
        storage.temporaryPath = null

        for (inspection in inspections) {
            showSections = inspection.inspectionType == InspectionType.conferencia
            startExport(inspection)
        }
        joinLastName()

        // Files stay internal, and get a title, when their total size is within density or there
        // is a single PDF. Otherwise they go to external storage.
        if (totalSizeMb(exportedFiles.values) <= density || hasSinglePdf()) {
            reportPath = buildTitle()
            moveFilesToInternalStorage(exportedFiles)
            exportDone = true
        } else {
            moveFilesToExternalStorage(exportedFiles)
        }
    }

    /**
     * Must be called before export starts, since detailed affects the file name, the writer and
     * the title.
     */
    fun setDetailed(detailed: Boolean) {
        this.detailed = detailed
    }
}

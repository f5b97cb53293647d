/*
 * Models one inspection and connects its stored fields to the repositories, templates and list
 * views around it. The building and address are read lazily and cached in loadedBuilding and
 * loadedAddress. The template is cached in cachedTemplate and reloaded when templateId changes.
 * buildSummaryRows walks the template's summary JSON and calls buildRows, which calls buildRow
 * once per row. Those two share the fieldIndex cursor, which buildRows resets for each section.
 * create must insert the inspection first, because the people and the building it then stores all
 * take the generated id.
 */
package br.com.cylerel.vistorias.database.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.authorization.OAuthSessionManager
import br.com.cylerel.vistorias.chat.Chat
import br.com.cylerel.vistorias.chat.ChatStates
import br.com.cylerel.vistorias.chat.database.entity.State
import br.com.cylerel.vistorias.common.UuidUtils
import br.com.cylerel.vistorias.common.grid.row.DateRow
import br.com.cylerel.vistorias.common.grid.row.DetailRowMap
import br.com.cylerel.vistorias.common.grid.row.DetailRowSingle
import br.com.cylerel.vistorias.common.grid.row.DetailRowTriple
import br.com.cylerel.vistorias.common.grid.row.EditTextRow
import br.com.cylerel.vistorias.common.grid.row.GridRow
import br.com.cylerel.vistorias.common.grid.row.ImageButtonRow
import br.com.cylerel.vistorias.common.grid.row.PeopleGridRow
import br.com.cylerel.vistorias.common.grid.row.TextRow
import br.com.cylerel.vistorias.model.Building
import br.com.cylerel.vistorias.model.KeyPathEnum
import br.com.cylerel.vistorias.model.inspection.InspectionJsonMapper
import br.com.cylerel.vistorias.model.inspection.InspectionRowHolder
import br.com.cylerel.vistorias.model.inspection.InspectionViewHolder
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.model.inspection.OnlineInspection
import br.com.cylerel.vistorias.model.inspection.StatusViewHolder
import br.com.cylerel.vistorias.repository.AddressRepository
import br.com.cylerel.vistorias.repository.AttachmentRepository
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.repository.PersonRepository
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.validation.Validatable
import br.com.cylerel.vistorias.validation.ValidationResult
import androidx.core.content.ContextCompat as ContextColors
import app.field.InspectionField
import app.list.ListItem
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import app.list.ListItemHolder
import app.core.AppLogger
import app.inspection.Person
import preferences.InspectionPreferences
import preferences.getPeople
import device.DeviceUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Validatable ties it to validation through children and keyPath, and ListItem ties it to list
 * rows through createHolder and bindView; JSON conversion goes to InspectionJsonMapper in both
 * directions.
 */
open class Inspection : ListItem, Validatable {

    /**
     * isCloudStatusEditable accepts NOT_UPLOADED, UPLOADING, IS_UPLOADED, UPLOAD_ERROR and
     * DELETED_FROM_CLOUD, so DOWNLOADING, DOWNLOAD_ERROR and PREVIEW leave an inspection
     * read-only.
     */
    enum class CloudStatus {
        NOT_UPLOADED,
        UPLOADING,
        IS_UPLOADED,
        DOWNLOADING,
        DOWNLOAD_ERROR,
        UPLOAD_ERROR,
        DELETED_FROM_CLOUD,
        PREVIEW
    }


    /**
     * Reused by resolveTemplate only while its identifier still matches templateId.
     */
    private var cachedTemplate: Template? = null
    override var id: Long = 0L
    var uuid: String = UuidUtils.randomUuid()
    var notes: String? = null
    var startDate: Date? = Date()
    var endDate: Date? = Date()
    var displayDate: Date? = Date()
    /**
     * 0 counts as a draft in isEditable, isNotUploadedDraft and the chat-state checks; bindView
     * shows the size for status 1.
     */
    var status: Int? = 0
    var usage: String? = null
    var cloudStartDate: Date? = null
    var cloudStatus: CloudStatus? = CloudStatus.NOT_UPLOADED
    /**
     * Byte count read by sizeText; null and 0 both show the empty-item label.
     */
    var size: Long? = 0L
    var lastAccess: Date? = null
    var condominiumCost: String? = null
    var rentCost: String? = null
    var iptuCost: String? = null
    var gasReading1: String? = null
    var lightReading1: String? = null
    var lightReading2: String? = null
    var lightReading3: String? = null
    var waterReading1: String? = null
    var waterReading2: String? = null
    var hotWaterReading1: String? = null
    var hotWaterReading2: String? = null
    var guaranteed: String? = null
    var bail: String? = null
    var keySimple: String? = null
    var keyTetra: String? = null
    var keyOthers: String? = null
    var templateId: String? = null
    var inspectionType: InspectionType? = null
    var previousInspection: String? = null
    var deviceUuid: String? = null
    var etagS3: String? = null
    var isMigratedToUseStorage: Boolean? = true
    var label: String? = null
    var reference: String? = null
    var complement: String? = null
    var cep: String? = null
    var neighborhood: String? = null
    var floor: String? = null
    var roomType: String? = null
    var sequence: String? = null
    var subtype: String? = null
    var ref: String? = null
    var area: String? = null
    var observations: String? = null
    var location: String? = null
    var zone: String? = null
    var group: String? = null
    var extra: String? = null

    override var validationResult: ValidationResult? = null

    /**
     * Filled on first read by currentBuilding and currentAddress, so later reads skip the
     * repositories.
     */
    private var loadedBuilding: Building? = null
    private var loadedAddress: Address? = null

    /**
     * The building of this inspection, loaded on first read (see currentBuilding).
     */
    var building: Building
        get() = currentBuilding()
        set(value) = setCurrentBuilding(value)

    /**
     * The address of the building, loaded or created on first read (see currentAddress).
     */
    val address: Address
        get() = currentAddress()
    /**
     * Holds the holder last made by createHolder or bound by bindView.
     */
    private var rowHolder: ListItemHolder? = null
    /**
     * Used by bindView as the check state when checkable is true, or else only to pick the row
     * background.
     */
    private var checked: Boolean = false
    private var statusChecked: Boolean = false
    private var checkable: Boolean = false
    /**
     * Position of the next unread field in the section being built; each buildRow advances it by
     * the number of fields it consumes.
     */
    private var fieldIndex: Int = 0

    /**
     * Built fresh on each read: this inspection's attachments, then its building. initBuilding
     * runs first, so a building set through setCurrentBuilding is replaced by the stored one here.
     */
    override val children: ArrayList<Validatable>
        get() {
            val children = ArrayList<Validatable>()
            val attachments = AttachmentRepository().getAttachments(id)
            children.addAll(attachments)
            initBuilding()
            children.add(currentBuilding())
            return children
        }

    override val keyPath: KeyPathEnum
        get() = KeyPathEnum.ROOT

    /**
     * Takes the first person of type "inspector", or null when there is none.
     */
    val inspector: Person?
        get() {
            val people = PersonRepository().getPeopleOfType(id,
                "inspector")
            return if (people.isNotEmpty()) {
                people[0]
            } else {
                null
            }
        }

    val inspectorName: String?
        get() = PersonRepository().getPersonValue(id, "inspector")

    /**
     * Keeps the defaults: new uuid, start, end and display dates set to now, status 0 and
     * NOT_UPLOADED.
     */
    constructor()

    /**
     * Only descriptive fields are copied. id, uuid, status, dates, cloudStatus and etagS3 keep
     * the defaults of a new inspection, so the copy gets a fresh uuid.
     */
    constructor(inspectionToCopy: Inspection) {
        label = inspectionToCopy.label
        notes = inspectionToCopy.notes
        reference = inspectionToCopy.reference
        usage = inspectionToCopy.usage
        area = inspectionToCopy.area
        observations = inspectionToCopy.observations
        location = inspectionToCopy.location
        zone = inspectionToCopy.zone
        group = inspectionToCopy.group
        cep = inspectionToCopy.cep
        neighborhood = inspectionToCopy.neighborhood
        floor = inspectionToCopy.floor
        complement = inspectionToCopy.complement
        roomType = inspectionToCopy.roomType
        sequence = inspectionToCopy.sequence
        subtype = inspectionToCopy.subtype
        ref = inspectionToCopy.ref
        templateId = inspectionToCopy.templateId
        inspectionType = inspectionToCopy.inspectionType
        extra = inspectionToCopy.extra
    }

    /**
     * Draws ic_place at its intrinsic size onto an ARGB_8888 bitmap. setBounds is needed because a
     * drawable with empty bounds draws nothing. Throws if the drawable can't be loaded.
     */
    fun markerIcon(context: Context): BitmapDescriptor {
        val drawable = ContextColors.getDrawable(context, R.drawable.ic_place)

        val bitmap = Bitmap.createBitmap(drawable!!.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)

        val canvas = Canvas()
        canvas.setBitmap(bitmap)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable.draw(canvas)

        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    fun pinIconUrl(context: Context): String {
        // usage is compared with localized strings, so a value in another language gets the
        // generic pin.
        return when (usage) {
            context.getString(R.string.type_residence) -> "https://cdn.inspections.example/assets/map-icons/pin-residence.png"
            context.getString(R.string.type_establishment) -> "https://cdn.inspections.example/assets/map-icons/pin-establishment.png"
            else -> "https://cdn.inspections.example/assets/map-icons/pin-generic.png"
        }
    }

    /**
     * A null personType lists everyone on this inspection. A non-empty result starts with a space:
     * people X and Y give " X, Y". No people gives "".
     */
    fun peopleNames(personType: String?): String {
        val personRepository = PersonRepository()
        val people = if (personType == null) {
            personRepository.getPeople(id)
        } else {
            personRepository.getPeopleOfType(id, personType)
        }

        var names = ""
        if (people.isNotEmpty()) {
            names += " "
            for (person in people) {
                names += person.name
                // The comma goes after every person except the last, found by comparing indexOf
                // with the final index.
                if (people.indexOf(person) != people.size - 1) {
                    names += ", "
                }
            }
        }

        return names
    }

    /**
     * Throws IllegalStateException when resolveTemplate finds nothing.
     */
    fun requireTemplate(): Template {
        val template = resolveTemplate()
        checkNotNull(template) { "Template should not be null" }
        return template
    }

    fun resolveTemplate(): Template? {
        // Looks the template up again when nothing is cached or the cached identifier differs from
        // templateId. The !! makes a null templateId throw.
        if (cachedTemplate == null || cachedTemplate!!.identifier != templateId) {
            cachedTemplate = Templates.getByUUID(templateId!!, true)
        }

        return cachedTemplate
    }

    /**
     * middle is the number of row slots. With explicit columns it is rounded up: 7 fields and 3
     * columns give 7/3 = 2 remainder 1, so 3 rows. With columns 0, 4 fields become 2 rows of 2, 3
     * fields one row of 3, and 7 fields 3 rows of 3.
     */
    private fun buildRows(fields: JSONArray, sectionId: String, columns_: Int, toMany: Boolean, forceOneColumn: Boolean): ArrayList<GridRow> {
        var columns = columns_
        val rows = ArrayList<GridRow>()
        var middle: Int
        val size = fields.length()

        if (columns > 0) {
            middle = size / columns
            if (size % columns > 0) middle++
        } else {
            if (size == 4) {
                middle = 2
                columns = 2
            } else if (size < 4) {
                middle = 1
                columns = size
            } else {
                middle = size / 3
                if (size % 3 > 0) middle++
                columns = 3
            }
        }

        // Restarts at the section's first field, because the cursor is shared across calls.
        fieldIndex = 0

        for (i in 0 until middle) {
            // When forced, each slot becomes columns single-field rows, so every field still gets
            // its own row.
            if (forceOneColumn) {
                for (x in 0 until columns) {
                    rows.add(buildRow(sectionId, fields, 1, toMany))
                }
            } else {
                rows.add(buildRow(sectionId, fields, columns, toMany))
            }
        }

        return rows
    }

    /**
     * The row type is chosen by sectionId first, then by toMany, then by column count. "header",
     * "location1" and the single-column fallback consume one field. "map" and to-many rows consume
     * none; PeopleGridRow receives the whole array. Any column count other than 2 or 3 falls to
     * DetailRowSingle.
     */
    private fun buildRow(sectionId: String, fields: JSONArray, columns: Int, toMany: Boolean): GridRow {
        val row: GridRow

        if ("header" == sectionId) {
            row = DateRow()
            val o = fields.optJSONObject(fieldIndex)
            fieldIndex++
            row.rows.add(InspectionField.fromJson(o, sectionId))
        } else if ("location1" == sectionId) {
            row = ImageButtonRow()
            val o = fields.optJSONObject(fieldIndex)
            fieldIndex++
            row.rows.add(InspectionField.fromJson(o, sectionId))
        } else if (sectionId == "map") {
            row = DetailRowMap()
        } else if (toMany) {
            row = PeopleGridRow(sectionId, fields)
        } else if (columns == 3) {
            row = DetailRowTriple()
            for (x in 0 until columns) {
                val o = fields.optJSONObject(fieldIndex)
                fieldIndex++
                row.rows.add(InspectionField.fromJson(o, sectionId))
            }
        } else if (columns == 2) {
            row = EditTextRow()
            for (x in 0 until columns) {
                val o = fields.optJSONObject(fieldIndex)
                fieldIndex++
                row.rows.add(InspectionField.fromJson(o, sectionId))
            }
        } else {
            row = DetailRowSingle()
            val o = fields.optJSONObject(fieldIndex)
            fieldIndex++
            row.rows.add(InspectionField.fromJson(o, sectionId))
        }

        // Tags each row with its section id, whatever the branch.
        row.setType(sectionId)

        return row
    }

    /**
     * Runs after every section is built, so each row gets this inspection's values.
     */
    private fun applyToRows(detailRows: ArrayList<GridRow>) {
        for (row in detailRows) {
            row.applyInspection(this)
        }
    }

    /**
     * Throws if displayDate is null. Devices using the short format always get dd/MM/yyyy.
     */
    fun formattedDate(context: Context): String {
        return if (DeviceUtils.useShortDateFormat(context)) {
            formatDate("dd/MM/yyyy", this.displayDate!!)
        } else {
            formatDate(context.getString(R.string.date_input_format), this.displayDate!!)
        }
    }

    /**
     * Formats endDate and throws if it is null.
     */
    fun formattedUpdatedAt(dateFormat: String): String {
        return formatDate(dateFormat, this.endDate!!)
    }

    /**
     * Creates a new SimpleDateFormat on each call and uses the device's default locale.
     */
    private fun formatDate(format: String, date: Date): String {
        return SimpleDateFormat(format, Locale.getDefault()).format(date)
    }

    /**
     * Two inspections are equal when their uuids match ignoring case, so an OnlineInspection can
     * equal a plain Inspection.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Inspection) {
            other.uuid.equals(uuid, ignoreCase = true)
        } else {
            super.equals(other)
        }
    }

    /**
     * Always queries the repository and overwrites any cached building.
     */
    private fun initBuilding() {
        loadedBuilding = InspectionableDbRepository().getBuildingByInspectionOrNew(id)
    }

    /**
     * The building is loaded lazily under the instance lock; getBuildingByInspectionOrNew returns a
     * building even when none is stored.
     */
    @Synchronized
    fun currentBuilding(): Building {
        if (loadedBuilding == null) {
            initBuilding()
        }

        return loadedBuilding!!
    }

    fun setCurrentBuilding(value: Building) {
        loadedBuilding = value
    }

    /**
     * The first read with no stored address inserts a new one for the building and keeps its
     * generated id. It holds the same instance lock as currentBuilding, which it calls.
     */
    @Synchronized
    fun currentAddress(): Address {
        if (loadedAddress != null) {
            return loadedAddress!!
        }

        val addressRepository = AddressRepository()
        loadedAddress = addressRepository.getAddressByBuildingId(currentBuilding().id)

        if (loadedAddress == null) {
            val newAddress = Address(currentBuilding().id)
            newAddress.setAddressId(addressRepository.insertAddress(newAddress))
            loadedAddress = newAddress
        }

        return loadedAddress!!
    }

    /**
     * The holder type depends on the view id; any other id returns the previous rowHolder, or
     * throws if there is none.
     */
    override fun createHolder(rowView: View): ListItemHolder {
        if (rowView.id == R.id.inspection_row) {
            rowHolder = InspectionViewHolder(rowView)
            (rowHolder as InspectionViewHolder).setListener(InspectionRowHolder(rowView))
        } else if (rowView.id == R.id.inspection_status_row) {
            rowHolder = StatusViewHolder(rowView)
        }

        return rowHolder!!
    }

    /**
     * Status rows only show the title and check state. Inspection rows also show the online flag,
     * chat status icon, type, date and size. An empty building id falls back to the temporary
     * label.
     */
    override fun bindView(context: Context, viewHolder: Any, isFirst: Boolean, isLast: Boolean) {
        if (viewHolder is StatusViewHolder) {
            var text = currentBuilding().getStringId()

            if (text.isNullOrEmpty()) {
                text = context.getString(R.string.label_inspection_temp)
            }

            val holder = viewHolder
            holder.titleText.text = text
            holder.setChecked(statusChecked)

            rowHolder = holder
        } else {
            val holder = viewHolder as InspectionViewHolder
            holder.bindInspection(this)

            val online = this is OnlineInspection
            val isSpecialTemplate = isSpecialTemplate()

            holder.setOnline(online)
            // The icon is shown while the chat channel for this uuid is not updated.
            holder.setStatusIconVisible(!Chat.isChannelUpdated(uuid))
            holder.setCheckable(checkable)

            if (checkable) {
                holder.setChecked(checked)
            } else {
                holder.updateBackground(checked)
            }

            var text = currentBuilding().getStringId()

            if (text.isNullOrEmpty()) {
                text = context.getString(R.string.label_inspection_temp)
            }

            holder.titleView.text = text
            // Throws if inspectionType is null.
            holder.bindType(inspectionType!!)

            // the size is only shown for online inspections or those with status 1
            val offlineOrCloud = online || status == 1
            // For example, an offline inspection with status 0 gets null and shows no size, and so
            // does the inspection matched by isSpecialTemplate.
            val formattedSize = when {
                !offlineOrCloud -> null
                isSpecialTemplate -> null
                else -> sizeText(context)
            }

            holder.bindDateAndSize(displayDate, formattedSize)
            rowHolder = holder
        }
    }

    /**
     * Case-sensitive comparison with one fixed uuid, unlike equals.
     */
    fun isSpecialTemplate(): Boolean {
        return uuid == "3E0E48E6-7ECC-4BDB-9DDA-4E06D2D665B5"
    }

    /**
     * Formats size with 1024-based units. For example, 1536 bytes gives exp 1, prefix "k" and
     * "1.5 kB". Values under 1024 are shown in bytes. Zero shows the empty-item label. Locale.US
     * keeps "." as the decimal separator.
     */
    fun sizeText(context: Context): String {
        return if (size != null && size != 0L) {
            // This return leaves the whole function, so 512 becomes "512 B" without reaching the
            // unit math.
            if (size!! < 1024) return "$size B"
            val unit = 1024.0
            // exp is the 1024-based power: 3145728 bytes give log ratio 2.16, so exp 2, prefix "M"
            // and "3.0 MB".
            val exp = (Math.log(size!!.toDouble()) / Math.log(unit)).toInt()
            val prefix = "kMGTPE"[exp - 1].toString()
            String.format(Locale.US, "%.1f %sB", size!! / Math.pow(unit, exp.toDouble()), prefix)
        } else {
            context.getString(R.string.label_inspection_item_empty)
        }
    }

    /**
     * Lowercases with Locale.ROOT so inspections that equals treats as equal also hash alike.
     */
    override fun hashCode(): Int {
        return uuid.lowercase(Locale.ROOT).hashCode()
    }

    /**
     * True when at least one item is stored for this inspection's id.
     */
    fun hasInspectionItems(): Boolean {
        return InspectionDbRepository().countForInspection(id) > 0
    }

    /**
     * For example, status 0, IS_UPLOADED and no disabling chat state give true; DOWNLOADING gives
     * false.
     */
    val isEditable: Boolean
        get() = isCloudStatusEditable() && status == 0 && !isEditModeDisabled

    /**
     * True only when the chat state for edit mode is DISABLE and status is 0; a missing state
     * means enabled.
     */
    val isEditModeDisabled: Boolean
        get() {
            val state = ChatStates.getState(uuid, "INSPECTION_EDIT_MODE")
            return state != null && state.value == State.Value.DISABLE && status == 0
        }

    /**
     * Same rule as isEditModeDisabled, applied to the finish chat state.
     */
    val isFinishDisabled: Boolean
        get() {
            val state = ChatStates.getState(uuid, "FINISH_INSPECTION")
            return state != null && state.value == State.Value.DISABLE && status == 0
        }

    fun isCloudStatusEditable(): Boolean {
        return cloudStatus == CloudStatus.NOT_UPLOADED || cloudStatus == CloudStatus.IS_UPLOADED || cloudStatus == CloudStatus.DELETED_FROM_CLOUD || cloudStatus == CloudStatus.UPLOAD_ERROR || cloudStatus == CloudStatus.UPLOADING
    }

    /**
     * Same as isEditable without the chat edit-mode check.
     */
    fun isNotUploadedDraft(): Boolean {
        return isCloudStatusEditable() && status == 0
    }

    /**
     * Full-depth JSON, the same as toJSON(false).
     */
    fun toJsonObject(): JSONObject {
        return InspectionJsonMapper.toJson(this, false)
    }

    override fun toJSON(reduceDepth: Boolean): JSONObject {
        return InspectionJsonMapper.toJson(this, reduceDepth)
    }

    /**
     * Reading currentBuilding here can load the building from the repository.
     */
    override fun toString(): String {
        return "[Inspection #$id: UUID=$uuid, buildingId=${currentBuilding().getStringId()}, status=$status, cloudStatus=$cloudStatus]"
    }

    /**
     * Returns an empty list when there is no template or summary. Each section may add a title
     * row. A section with a non-empty "template" builds from the config's person types instead of
     * its own fields; otherwise it builds from its fields.
     */
    fun buildSummaryRows(forceOneColumnPerRow: Boolean): ArrayList<GridRow> {
        val detailRows = ArrayList<GridRow>()
        val template = resolveTemplate()

        if (template == null || template.getSummary() == null) {
            return detailRows
        }

        val sections = template.getSummary()
        val total = sections!!.length()

        for (i in 0 until total) {
            val section = sections.optJSONObject(i)
            // Title section of group
            val title = section.optString("title")

            if (title.isNotEmpty()) {
                val textRow = TextRow(title)
                detailRows.add(textRow)
            }

            // JSON array of fields in section
            val fields = section.optJSONArray("fields")
            val fieldTemplateString = section.optString("template")

            if (fieldTemplateString.isNotEmpty()) {
                val config = template.config
                var fieldTemplate: JSONArray? = null

                if (config != null) {
                    val peopleSummaryTemplate = config.peopleSummaryTemplate
                    try {
                        // The people template is parsed again from its string form. A parse error
                        // is logged, and the section then adds only its title.
                        fieldTemplate = JSONArray(peopleSummaryTemplate.toString())
                    } catch (e: JSONException) {
                        AppLogger.logNonFatal(e)
                    }
                }

                // JSON array of sorted person types in group
                if (fieldTemplate != null) {
                    val personTypesTotal = fieldTemplate.length()

                    // each type of person includes title and fields
                    for (x in 0 until personTypesTotal) {
                        val personType = fieldTemplate.optJSONObject(x)
                        val title2 = personType.optString("title")

                        if (title2.isNotEmpty()) {
                            val textRow2 = TextRow(title2)
                            detailRows.add(textRow2)
                        }

                        val fields2 = personType.optJSONArray("fields")

                        if (fields2 != null) {
                            // This local id is the person type's id string and shadows the
                            // inspection's id inside the loop.
                            val id = personType.optString("id")
                            val columns = personType.optInt("columns")
                            val toMany = personType.optBoolean("to-many")
                            val customRows = buildRows(fields2, id, columns, toMany, forceOneColumnPerRow)
                            detailRows.addAll(customRows)
                        }
                    }
                }
            } else if (fields != null) {
                val id = section.optString("id")
                val columns = section.optInt("columns")
                val toMany = section.optBoolean("to-many")
                val customRows = buildRows(fields, id, columns, toMany, forceOneColumnPerRow)
                detailRows.addAll(customRows)
            }
        }

        // Values are applied once, after all sections are built.
        applyToRows(detailRows)

        return detailRows
    }

    companion object {

        /**
         * Builds without a before-save listener.
         */
        fun fromJson(context: Context, json: JSONObject): Inspection {
            return fromJson(context, json, null)
        }

        fun fromJson(context: Context, json: JSONObject, changesBeforeSaveListener: InspectionJsonMapper.BeforeSaveListener?): Inspection {
            return InspectionJsonMapper.fromJson(context, json, changesBeforeSaveListener)
        }

        /**
         * Stores a new inspection from preferences and the chosen template, then returns it with
         * its generated id.
         */
        fun create(context: Context, name: String, templateSelected: Template): Inspection {
            val inspection = Inspection()
            val personRepository = PersonRepository()
            val preferencesStore = InspectionPreferences.getInstance(context)

            inspection.notes = preferencesStore.getString("inspectionDefaultNotes") ?: ""
            inspection.templateId = templateSelected.identifier
            inspection.inspectionType = InspectionType.findByType(templateSelected.inspectionType)
            // The insert must come first, because every person and the building below are keyed by
            // inspection.id.
            inspection.id = InspectionDbRepository().insertInspection(inspection)

            // Falls back from the "inspector" preference to the signed-in profile name, then to
            // "".
            val inspectorName = preferencesStore.getString("inspector") ?: OAuthSessionManager.getInstance(context).getProfile()?.name ?: ""

            val personInspector = Person(inspectorName, "inspector", context.getString(R.string.label_signature_inspector), false, inspection.id)
            personRepository.insertPerson(personInspector)

            val config = templateSelected.config
            // Throws if the template has no config; by then the inspection and its inspector are
            // already stored.
            val peopleConfigs = config!!.getPeopleConfigs()

            for (peopleConfig in peopleConfigs) {
                // "person" adds one person named from the preference for its type. "people"
                // re-tags each stored person with this inspection, type and signature flag. Other
                // field types add nobody.
                if (peopleConfig.fieldType == "person") {
                    val peopleName = preferencesStore.getString(peopleConfig.personType) ?: ""
                    val person = Person(peopleName, peopleConfig.personType, peopleConfig.title, peopleConfig.signature, inspection.id)
                    personRepository.insertPerson(person)
                } else if (peopleConfig.fieldType == "people") {
                    val people = preferencesStore.getPeople(peopleConfig.personType)

                    for (person in people) {
                        person.inspectionId = inspection.id
                        person.signature = peopleConfig.signature
                        person.type = peopleConfig.personType
                        personRepository.insertPerson(person)
                    }
                }
            }

            // Loads the building for the new id, or a new one, then sets its name, observation and
            // parent before the update stores it.
            val building = inspection.currentBuilding()
            building.setIdentifier(name)
            val observations = preferencesStore.getString("buildingObservation") ?: ""
            building.observation = observations
            building.parentId = inspection.id
            inspection.building = building

            InspectionableDbRepository().updateInspectionable(building)

            return inspection
        }
    }
}

/*
 * Models a labelled value attached to an inspection location, either as a detail or as a checklist
 * entry, and lets it take part in validation. keyPath reads the parent location from the database
 * on each access and combines its type with the section type to choose the key path.
 * toJsonFiltered serializes a chosen subset of fields. copyWithParent and Importer.importAll
 * create records and write them through DetailRepository. parentId must be set before keyPath is
 * read, because the parent lookup dereferences it.
 */
package app.inspection

import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.model.KeyPathEnum
import br.com.cylerel.vistorias.model.SectionType
import br.com.cylerel.vistorias.repository.DetailRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.validation.Validatable
import br.com.cylerel.vistorias.validation.ValidationResult
import br.com.cylerel.vistorias.validation.ValidationStatus
import app.core.AppLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Detail(
    var _id: Long = 0,
    var label: String? = null,
    var type: SectionType? = SectionType.Detail,
    var value: String? = null,
    var validation: ValidationResult? = null,
    var parentId: Long? = 0
) : Validatable {

    /**
     * Gives parentId a default of 0 rather than null, so keyPath does not fail on a freshly built
     * object.
     */
    constructor() : this(0, null, SectionType.Detail, null, null, 0) {
        // Inicializa o objeto com valores padrão
    }

    constructor(parentId: Long, type: SectionType, label: String, value: String?) : this(
        _id = 0,
        label = label,
        type = type,
        value = value,
        validation = null,
        parentId = parentId
    ) {
        // Construtor secundário que define o valor dos campos
    }

    override val id: Long get() {
        return _id
    }

    override val validationResult: ValidationResult? get() {
        return validation
    }

    override val children: ArrayList<Validatable> get() {
        return ArrayList<Validatable>()
    }

    /**
     * Throws if parentId is null; it returns null when the repository finds no location.
     */
    private fun loadParentRecord(): InspectionLocation? {
        val repo = InspectionableDbRepository()

        return repo.getInspectionable(parentId!!)
    }

    /**
     * Does a database lookup on every access. For example, a Detail under a parent of type 1
     * yields BUILDING_ROOMS_DETAILS, and a checklist entry under type 2 yields
     * BUILDING_ROOMS_ITEMS_CHECKLIST. Any parent type other than 0, 1 or 2 yields null.
     */
    override val keyPath: KeyPathEnum? get() {
        val parent = loadParentRecord()

        if (parent == null) {
            return null
        }

        if (type == SectionType.Detail) { // DETAIL
            when (parent.type) {
                0 -> {
                    return KeyPathEnum.BUILDING_DETAILS
                }

                1 -> {
                    return KeyPathEnum.BUILDING_ROOMS_DETAILS
                }

                2 -> {
                    return KeyPathEnum.BUILDING_ROOMS_ITEMS_DETAILS
                }
            }
        } else { // CHECKLIST
            // Covers every type that is not SectionType.Detail, including a null type.
            when (parent.type) {
                0 -> {
                    return KeyPathEnum.BUILDING_CHECKLIST
                }

                1 -> {
                    return KeyPathEnum.BUILDING_ROOMS_CHECKLIST
                }

                2 -> {
                    return KeyPathEnum.BUILDING_ROOMS_ITEMS_CHECKLIST
                }
            }
        }

        return null
    }

    /**
     * Falls back to the current parent when newParentId is null. The copy starts with an
     * UNVERIFIED validation instead of the source's result, and it is saved at once, so its _id
     * comes from the repository.
     */
    fun copyWithParent(newParentId: Long?): Detail {
        var d = Detail()

        d.parentId = newParentId ?: this.parentId
        d.label = label
        d.type = type
        d.value = value

        val vr = ValidationResult(ValidationStatus.UNVERIFIED)
        d.validation = vr

        val insertedId = DetailRepository().saveDetail(d)
        d._id = insertedId

        return d
    }

    override fun toJSON(reduceDepth: Boolean): JSONObject {
        return toJsonFiltered(null)
    }

    /**
     * A null filter includes every field. A filter of ["label", "value"] gives only those keys.
     * Because putOpt skips null values, a null label or value leaves its key out.
     */
    fun toJsonFiltered(fieldsFilter: List<String>? = null): JSONObject {
        val json = JSONObject()

        try {
            if (fieldsFilter == null || fieldsFilter.contains("label")) {
                if (label != null)
                    // Removes NUL characters from the field itself, not only from the output, so
                    // the object changes as a side effect of serialization.
                    label = label!!.replace("\u0000", "")
                json.putOpt("label", label)
            }

            if (fieldsFilter == null || fieldsFilter.contains("type")) {
                // Requires a non-null type whenever "type" is included; the NullPointerException
                // that follows otherwise is not caught by the JSONException handler.
                json.putOpt("type", type!!.value)
            }

            if (fieldsFilter == null || fieldsFilter.contains("value")) {
                if (value != null)
                    value = value!!.replace("\u0000", "")

                json.putOpt("value", value)
            }

            if (fieldsFilter == null || fieldsFilter.contains("validation")) {
                if (validation != null) {
                    json.putOpt("validation", validation!!.toJSON())
                }
            }
        } catch (e: JSONException) {
            AppLogger.logStackTrace(e)
        }

        return json
    }

    companion object Importer {
        /**
         * Entries that are not JSON objects are skipped. A missing or null type defaults to
         * SectionType.Detail. Every detail gets the given parentId and keeps _id 0, and the whole
         * list goes to the repository in a single call.
         */
        fun importAll(jsonDetails: JSONArray, parentId: Long) {
            val details = ArrayList<Detail>()

            // Manual implementation of forEach for JSONArray
            for (i in 0..<jsonDetails.length()) {
                val detailJson = jsonDetails.optJSONObject(i)

                if (detailJson != null) {
                    val detail = Detail()

                    if (!detailJson.isNull("label")) {
                        detail.label = detailJson.optString("label")
                    }

                    if (!detailJson.isNull("type")) {
                        val typeStr = detailJson.optString("type")
                        detail.type = SectionType.fromValue(typeStr)
                    } else {
                        detail.type = SectionType.Detail
                    }

                    if (!detailJson.isNull("value")) {
                        detail.value = detailJson.optString("value")
                    }

                    if (!detailJson.isNull("validation")) {
                        val validationJson = detailJson.optJSONObject("validation")
                        detail.validation = ValidationResult.fromJSON(validationJson)
                    }

                    detail.parentId = parentId
                    details.add(detail)
                }
            }

            // save to database
            val detailRepository = DetailRepository()
            detailRepository.updateDetails(details)
        }
    }
}

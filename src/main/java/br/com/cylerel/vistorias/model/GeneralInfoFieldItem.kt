/*
 * Turns a general-info template field into a tree of items, each holding the stored value for its
 * key. fromTemplate recurses over the template's child fields, looking every key up in the same
 * map, and summarises whether the direct children have values.
 */
package br.com.cylerel.vistorias.model

import br.com.cylerel.vistorias.template.data.entity.GeneralInfo
import app.inspection.GeneralInfoRecord.FieldValue

class GeneralInfoFieldItem(
    val template: GeneralInfo.GeneralInfoField,
    var item: FieldValue?,
    val fields: List<GeneralInfoFieldItem>?,
    val childrenChecked: Boolean,
    val childrenValue: String?
) {
    companion object {
        fun fromTemplate(
            template: GeneralInfo.GeneralInfoField,
            fields: Map<String, FieldValue?>?
        ): GeneralInfoFieldItem {
            val checkedFields = template.fields?.map { it.key }.orEmpty()
            // True when any direct child key has a non-blank stored value; a null map gives false.
            val childrenChecked = checkedFields.any {
                fields?.get(it)?.value?.isNotBlank() == true
            }
            // Example: children a and b holding "x" and " " give values [x], so childrenValue is
            // "x"; joinToString separates several values with ", ", and no values gives null.
            val values = checkedFields.mapNotNull { fields?.get(it)?.value?.ifBlank { null } }
            val certainValues = if (values.isNotEmpty()) values.joinToString{it} else null

            return GeneralInfoFieldItem(
                template,
                fields?.get(template.key),
                template.fields?.map { fromTemplate(it, fields) },
                childrenChecked,
                certainValues
            )
        }
    }
}

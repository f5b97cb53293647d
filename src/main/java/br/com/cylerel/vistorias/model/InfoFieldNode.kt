/*
 * Builds a tree of nodes that mirrors a GeneralInfoField template, pairing each template field
 * with its value from a flat key-to-FieldValue map. build recurses over template.fields and passes
 * the same map to every level, so every key is looked up in one shared namespace. Each node also
 * summarizes its direct children: whether any child has a non-blank value, and those values
 * joined.
 */
package br.com.cylerel.vistorias.model

import br.com.cylerel.vistorias.template.data.entity.GeneralInfo.GeneralInfoField
import app.inspection.GeneralInfoRecord.FieldValue

class InfoFieldNode(
    val template: GeneralInfoField,
    var item: FieldValue?,
    val fields: List<InfoFieldNode>?,
    val childrenChecked: Boolean,
    val childrenValue: String?
) {
    companion object {
        fun build(template: GeneralInfoField, fields: Map<String, FieldValue?>?): InfoFieldNode {
            // CHILDREN CHECKED
            var childrenChecked = false
            val childrenValue: String?
            if (!template.fields.isNullOrEmpty()) {
                val keys = template.fields!!.map { it.key }
                // For example, children with keys a and b holding "x" and "" give childrenChecked
                // true and childrenValue "x"; two non-blank values join as "x, y".
                childrenChecked = keys.any { !fields?.get(it)?.value.isNullOrBlank() }
                val list = mutableListOf<String>()
                // Filtering by each key in turn keeps the values in template order rather than map
                // order.
                keys.forEach { key ->
                    fields
                        ?.filterKeys { it == key }
                        ?.filterValues { !it?.value.isNullOrBlank() }
                        ?.mapNotNull { it.value?.value }
                        ?.let { list.addAll(it) }
                }
                childrenValue = list.takeIf { it.isNotEmpty() }?.joinToString()
            } else {
                childrenValue = null
            }
            val item = fields?.get(template.key)
            // A null template field list gives null children, while an empty list gives an empty
            // list; a null map still builds every node with null items.
            val children = template.fields?.let { templateSubItems ->
                val subItems = mutableListOf<InfoFieldNode>()
                templateSubItems.forEach { childTemplate ->
                    subItems.add(build(childTemplate, fields))
                }
                subItems
            }
            return InfoFieldNode(template, item, children, childrenChecked, childrenValue)
        }
    }
}

/*
 * Data class holding a lightweight inspectionable record; equality compares all six properties.
 */
package br.com.cylerel.vistorias.model

data class InspectionableDataItem(
    val _id: Long,
    val iType: Int?,
    val parentId: Long?,
    var ordering: Int?,
    var name: String?,
    var label: String?,
)

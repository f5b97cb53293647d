/*
 * Holds one row's id and display label; selection matches by id.
 */
package br.com.cylerel.vistorias.ui.inspectionable.list.duplicate

data class InspectionableListItem(
    val id: Long,
    val label: String
)

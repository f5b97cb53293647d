/*
 * Immutable row model; data-class equality compares both id and label.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.common

data class InspectionableListItem(
  val id: Long,
  val label: String
)

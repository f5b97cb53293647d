package br.com.cylerel.vistorias.ui.inspectionable.tabs.checklist

/** One checklist question of the tab: its label, the answers the template offers and the stored answer. */
data class CheckListItem(val key: String, val options: List<String>, val value: String?)

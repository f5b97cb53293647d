package br.com.cylerel.vistorias.ui.inspectionable.tabs.note.edit

/** The sentence a tag adds to a note's description, by tag name, as the template's tag group gives it. */
typealias AutoFillDescriptions = Map<String, String>

/*
 * A string-to-string hash map type that adds no members of its own.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.note.edit

class TagsIcons : HashMap<String, String>()

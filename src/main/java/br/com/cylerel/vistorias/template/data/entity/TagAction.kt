/*
 * Pairs a tag name and value with optional autoFillText, which applyOnText and removeFromText hand
 * to NameListFormatter; when autoFillText is null, both return the input text unchanged.
 */
package br.com.cylerel.vistorias.template.data.entity

import androidx.room.PrimaryKey
import app.storage.NameListFormatter

data class TagAction(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    val name: String = "",
    val value: String = "",
    val autoFillText: String?,
    val templateId: Long = 0,
) {
    fun applyOnText(text: String): String =
        autoFillText?.let { NameListFormatter.completeSentence(it, text) } ?: text

    fun removeFromText(text: String): String =
        autoFillText?.let { NameListFormatter.mergeRedundantName(it, text) } ?: text

}

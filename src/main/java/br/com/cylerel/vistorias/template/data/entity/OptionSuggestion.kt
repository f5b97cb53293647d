/*
 * Data class for a suggested option of a template, with name, type, label and optional rule;
 * priority defaults to 0.
 */
package br.com.cylerel.vistorias.template.data.entity

import androidx.room.ColumnInfo
import androidx.room.PrimaryKey

data class OptionSuggestion(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    val name: String,
    val type: String,
    val label: String,
    var rule: String? = null,
    @ColumnInfo val isCustom: Boolean,
    @ColumnInfo(index = true) val templateId: Long,
    @ColumnInfo val priority: Long = 0
)

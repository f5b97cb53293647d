/*
 * Data class for a suggested item, with a type and name tied to a template id by an indexed
 * column, plus an optional evaluation group and weight.
 */
package br.com.cylerel.vistorias.template.data.entity

import androidx.room.ColumnInfo
import androidx.room.PrimaryKey

data class ItemSuggestion(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    val type: String,
    val name: String,
    @ColumnInfo val isCustom: Boolean,
    @ColumnInfo(index = true) val templateId: Long,
    var evaluationGroup: String? = null,
    var weight: Double? = null
) {
    companion object {
        const val ROOT_NAME = "root"
    }
}

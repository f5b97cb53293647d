/*
 * Room row for one suggested value under an OptionSuggestion, marked custom or not, with a
 * priority that defaults to 0; rows are removed with their option through the cascading foreign
 * key.
 */
package br.com.cylerel.vistorias.template.data.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    foreignKeys = [
        ForeignKey(
            entity= OptionSuggestion::class,
            parentColumns = ["id"],
            childColumns = ["optionId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("optionId")]
)
data class ValueSuggestion(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val value: String,
    val isCustom: Boolean,
    val optionId: Long,
    val priority: Long = 0
)

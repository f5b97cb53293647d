/*
 * Room row for one named function and its params text, tied to a Validation.
 */
package br.com.cylerel.vistorias.template.data.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting a Validation cascades to its functions, and the validationId index lets lookups and
 * cascades by parent use an index rather than scanning the whole table.
 */
@Entity(
    foreignKeys = [
        ForeignKey (
            entity= Validation::class,
            parentColumns = ["id"],
            childColumns = ["validationId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("validationId")]
)
data class ValidationFunction(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    val name: String,
    val params: String,
    val validationId: Long
)

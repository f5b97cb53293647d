/*
 * Room row storing one target value for a Validation; many rows may share a validationId, and all
 * of them are deleted along with that Validation.
 */
package br.com.cylerel.vistorias.template.data.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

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
data class ValidationTarget(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    val value: String,
    val validationId: Long
)

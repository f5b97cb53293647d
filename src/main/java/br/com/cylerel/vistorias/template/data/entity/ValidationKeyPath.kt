package br.com.cylerel.vistorias.template.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * This entity stands alone, with no foreign key tying a path to a Validation.
 */
@Entity
data class ValidationKeyPath(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    val path: String
)

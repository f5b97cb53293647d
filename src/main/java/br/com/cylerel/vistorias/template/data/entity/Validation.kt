/*
 * Room row for a named validation rule with a severity level and an optional target key, owned by
 * a template.
 */
package br.com.cylerel.vistorias.template.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Validation(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    val name: String,
    val severityLevel: String,
    val targetKey: String?,
    val templateId: Long
)

/*
 * Join row linking a key path id to a validation id; the composite key holds each pair once.
 */
package br.com.cylerel.vistorias.template.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(primaryKeys = ["keyPathId", "validationId"])
data class PathValidation(
    @ColumnInfo(index = true) val keyPathId: Long,
    @ColumnInfo(index = true) val validationId: Long
)

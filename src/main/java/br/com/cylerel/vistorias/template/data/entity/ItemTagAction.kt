/*
 * Join row linking an item id to a tag action id; the composite key holds each pair once.
 */
package br.com.cylerel.vistorias.template.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(primaryKeys = ["itemId", "tagActionId"])
data class ItemTagAction(
    @ColumnInfo(index = true) val itemId: Long,
    @ColumnInfo(index = true) val tagActionId: Long
)

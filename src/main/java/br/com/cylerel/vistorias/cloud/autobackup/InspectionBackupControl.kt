/*
 * Room entity with one row per inspection, keyed by its UUID, tracking seconds spent, an error
 * count starting at 0, and the last backup time, which defaults to the moment the object is
 * created.
 */
package br.com.cylerel.vistorias.cloud.autobackup

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import java.util.Date

@Entity(tableName = "inspection_backup")
data class InspectionBackupControl(
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "inspection_uuid")
    var inspectionId: String,

    @NonNull
    @ColumnInfo(name = "total_seconds_spent")
    var totalSecondsSpent: Int,

    @NonNull
    @ColumnInfo(name = "error_count")
    var errorCount: Int = 0,

    @ColumnInfo(name = "last_backup")
    var lastBackup: Date = Date()
)

package br.com.cylerel.vistorias.cloud.autobackup

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.PrimaryKey

import java.util.Date

/**
 * One row per inspection. errorCount starts at zero and lastBackup at construction time.
 */
@Entity(tableName = "inspection_backup_control")
data class InspectionBackupControl(
    @PrimaryKey
    @NonNull
    var inspectionId: String,

    @NonNull
    var totalSecondsSpent: Int,

    @NonNull
    var errorCount: Int = 0,

    var lastBackup: Date = Date()
)

/*
 * Room DAO for the inspection_backup table. Insert overwrites any existing row with the same UUID,
 * update changes only a row whose UUID already exists, the single get returns null when absent,
 * and deleteNotIn removes every row whose UUID is missing from the given list.
 */
package br.com.cylerel.vistorias.cloud.autobackup

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface InspectionBackupControlDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(inspectionBackupControl: InspectionBackupControl)

    @Query("DELETE FROM inspection_backup WHERE inspection_uuid = :id")
    fun delete(id: String)

    @Query("DELETE FROM inspection_backup WHERE inspection_uuid NOT IN(:ids)")
    fun deleteNotIn(ids: List<String>)

    @Update
    fun update(inspectionBackupControl: InspectionBackupControl)

    @Query("SELECT * from inspection_backup WHERE inspection_uuid = :id")
    fun get(id: String): InspectionBackupControl?

    @Query("SELECT * from inspection_backup WHERE inspection_uuid IN(:ids)")
    fun get(ids: List<String>): List<InspectionBackupControl>
}

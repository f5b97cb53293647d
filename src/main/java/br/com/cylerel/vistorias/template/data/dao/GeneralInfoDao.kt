/*
 * Stores the general-information fields of each template in general_info. It fetches them by
 * template in one of three ways: all of them, only the required ones in their configured order, or
 * a single field picked by its key_gen and entry_type columns.
 */
package br.com.cylerel.vistorias.template.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import br.com.cylerel.vistorias.template.data.entity.GeneralInfo

@Dao
abstract class GeneralInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(generalInfo: GeneralInfo) : Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(generalInfoList: List<GeneralInfo>)

    /**
     * Room matches the row to update by primary key, so an entity whose key has no row changes
     * nothing. A constraint conflict replaces the conflicting row instead of failing.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun update(generalInfo: GeneralInfo)

    @Query("SELECT * FROM general_info WHERE template_id=:templateId")
    abstract fun getByTemplate(templateId: Long): List<GeneralInfo>

    @Query("SELECT * FROM general_info WHERE template_id=:templateId AND required=1 ORDER BY `order` ASC")
    abstract fun getRequiredByTemplate(templateId: Long): List<GeneralInfo>

    /**
     * Returns the first row with key_gen 0 and that entry type, or null. With no ORDER BY, SQLite
     * decides which row comes first when several qualify.
     */
    @Query("SELECT * FROM general_info WHERE template_id=:templateId " +
            "AND key_gen=0 AND entry_type='exame' LIMIT 1")
    abstract fun getKeysGeneralInfoByTemplate(templateId: Long): GeneralInfo?

    @Query("DELETE FROM general_info WHERE template_id=:templateId")
    abstract fun deleteAll(templateId: Long)

}

/*
 * Manages three tables: templates installed locally, the catalogue of available templates, and
 * cloud settings per inspection type. Local templates are read in name order, either as plain
 * lists or as LiveData that re-emits when local_templates changes. They can also be looked up by
 * identifier, hash or id. The catalogue and the cloud settings are filled by bulk inserts and
 * emptied by table-wide deletes.
 */
package br.com.cylerel.vistorias.template.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import br.com.cylerel.vistorias.template.data.entity.AvailableTemplate
import br.com.cylerel.vistorias.template.data.entity.CloudSetting
import br.com.cylerel.vistorias.template.data.entity.LocalTemplate

@Dao
abstract class TemplateDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(template: LocalTemplate): Long

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun update(template: LocalTemplate)

    @Delete
    abstract fun delete(template: LocalTemplate)

    @Query("SELECT * FROM local_templates ORDER BY name ASC")
    abstract fun getLocalTemplates(): List<LocalTemplate>

    @Query("SELECT * FROM local_templates ORDER BY name ASC")
    abstract fun getLocalTemplatesLive(): LiveData<List<LocalTemplate>>

    @Query("SELECT * FROM local_templates WHERE type=:inspectionType ORDER BY name ASC")
    abstract fun getLocalTemplates(inspectionType: String) : List<LocalTemplate>

    @Query("SELECT * FROM local_templates WHERE type=:inspectionType ORDER BY name ASC")
    abstract fun getLocalTemplatesLive(inspectionType: String) : LiveData<List<LocalTemplate>>

    /**
     * Finds only rows flagged valid=1. getByHash and the lookup by id apply no such filter.
     */
    @Query("SELECT * FROM local_templates WHERE identifier=:identifier AND valid=1 LIMIT 1")
    abstract fun getLocalTemplate(identifier: String): LocalTemplate?

    @Query("SELECT * FROM local_templates WHERE json_hash=:hash LIMIT 1")
    abstract fun getByHash(hash: String): LocalTemplate?

    @Query("SELECT * FROM local_templates WHERE id=:id LIMIT 1")
    abstract fun getLocalTemplate(id: Long): LocalTemplate?

    @Query("SELECT DISTINCT `type` FROM local_templates ORDER BY `name` ASC")
    abstract fun getInspectionTypesInstalled(): List<String>


    /** AVAILABLE TEMPLATES **/

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(availableTemplate: AvailableTemplate): Long

    /**
     * An AvailableTemplate with id 0 gets a freshly generated id, and the entity declares no
     * unique index. Re-inserting the same catalogue therefore adds duplicate rows unless
     * deleteAllAvailableTemplates runs first.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(availableTemplates: List<AvailableTemplate>)

    @Query("SELECT * FROM available_templates")
    abstract fun getAvailableTemplates(): List<AvailableTemplate>

    @Query("SELECT * FROM available_templates WHERE `type` IN (:types)")
    abstract fun getAvailableTemplates(types: List<String>): List<AvailableTemplate>

    /**
     * Returns null when no row has that identifier. If several rows share it, Room returns the
     * first row SQLite yields.
     */
    @Query("SELECT * FROM available_templates WHERE identifier=:uuid")
    abstract fun getAvailableTemplateByUUID(uuid: String): AvailableTemplate?

    @Query("SELECT * FROM available_templates WHERE `type`=:type ORDER BY name ASC LIMIT 1")
    abstract fun getAvailableTemplate(type: String): AvailableTemplate?

    @Delete
    abstract fun delete(availableTemplates: List<AvailableTemplate>)

    @Query("DELETE FROM available_templates")
    abstract fun deleteAllAvailableTemplates()


    /** CLOUD SETTINGS **/

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(cloudSetting: CloudSetting) : Long

    /**
     * cloud_settings declares no unique column besides id, so settings inserted with id 0 are
     * appended. getCloudSetting then returns whichever matching row SQLite yields first.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertCloudSettings(cloudSettings: List<CloudSetting>)

    @Query("SELECT * FROM cloud_settings WHERE inspection_type=:inspectionType LIMIT 1")
    abstract fun getCloudSetting(inspectionType: String) : CloudSetting?

    @Query("DELETE FROM cloud_settings")
    abstract fun deleteAllCloudTypeSettings()



}

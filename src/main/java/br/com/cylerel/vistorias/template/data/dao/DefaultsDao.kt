/*
 * Reads and writes per-template item defaults in item_defaults, keyed by template id, section name
 * and item name. deleteAll clears every row of one template.
 */
package br.com.cylerel.vistorias.template.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.cylerel.vistorias.template.data.entity.ItemDefaults

@Dao
abstract class DefaultsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(itemDefaults: ItemDefaults) : Long

    @Query("SELECT * FROM item_defaults WHERE template_id=:templateId")
    abstract fun getAllItemDefaults(templateId: Long) : List<ItemDefaults>

    /**
     * Returns null when no row matches all three columns. Matching is exact equality, so a name
     * that differs in case or spacing finds nothing.
     */
    @Query("SELECT * FROM item_defaults WHERE template_id=:templateId AND section_name=:section AND item_name=:name")
    abstract fun getItemDefaults(templateId: Long, section: String, name: String) : ItemDefaults?

    @Query("DELETE FROM item_defaults WHERE template_id=:templateId")
    abstract fun deleteAll(templateId: Long)
}

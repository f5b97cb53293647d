/*
 * Persists item hints per template in item_hints. It can list all of a template's hints or look
 * one up by item name and section name.
 */
package br.com.cylerel.vistorias.template.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import br.com.cylerel.vistorias.template.data.entity.ItemHint

@Dao
abstract class HintDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(itemHint: ItemHint) : Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(itemHints: List<ItemHint>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun update(itemHint: ItemHint)

    @Query("DELETE FROM item_hints WHERE template_id=:templateId")
    abstract fun deleteAll(templateId: Long)

    @Query("SELECT * FROM item_hints WHERE template_id=:templateId")
    abstract fun getAll(templateId: Long): List<ItemHint>

    /**
     * A null parentName never matches, because section_name=NULL is not true in SQL. The call then
     * returns null even for hints stored with a null section.
     */
    @Query("SELECT * FROM item_hints WHERE template_id=:templateId AND item_name=:name AND section_name=:parentName")
    abstract fun getItemHint(templateId: Long, name: String, parentName: String?) : ItemHint?

}

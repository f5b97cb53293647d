/*
 * Holds a template's sections in the sections table and returns them in ascending `order`, or
 * singly by name or by order position.
 */
package br.com.cylerel.vistorias.template.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import br.com.cylerel.vistorias.template.data.entity.Section

@Dao
abstract class SectionDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract  fun insert(section: Section) : Long

    /**
     * The `order` column gives the display sequence. Sections that share an order value come out
     * in no fixed relative order.
     */
    @Query("SELECT * FROM sections WHERE template_id=:templateId ORDER BY `order` ASC")
    abstract fun getSections(templateId: Long): List<Section>

    /**
     * Both getSection overloads take only the first match and return null when nothing matches.
     */
    @Query("SELECT * FROM sections WHERE template_id=:templateId AND `name`=:name LIMIT 1")
    abstract fun getSection(templateId: Long, name: String): Section?

    @Query("SELECT * FROM sections WHERE template_id=:templateId AND `order`=:order LIMIT 1")
    abstract fun getSection(templateId: Long, order: Int): Section?

    @Query("DELETE FROM sections WHERE template_id=:templateId")
    abstract fun deleteAll(templateId: Long)


}

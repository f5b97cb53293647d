/*
 * Room entity for one section of a template, placed by an indexed integer order within its
 * templateId and carrying lists of tabs and evaluations. getNext and getPrevious find neighbours
 * by asking the shared database's sectionDao for the same templateId at order plus or minus one.
 */
package br.com.cylerel.vistorias.template.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import br.com.cylerel.vistorias.template.data.TemplateDatabase
import br.com.cylerel.vistorias.template.data.model.EvaluationItem
import br.com.cylerel.vistorias.template.data.model.Tab

@Entity
data class Section(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    @ColumnInfo(index = true) val name: String,
    val label: String,
    @ColumnInfo(index = true) val order: Int,
    val tabs: List<Tab>,
    val evaluations: List<EvaluationItem>,
    @ColumnInfo(index = true) val templateId: Long
) {
    /**
     * The result is nullable. At order 4 this asks for order 5 of the same template.
     */
    fun getNext(): Section? {
        return TemplateDatabase.Companion.getInstance().sectionDao()
            .getSection(templateId, order + 1)
    }

    /**
     * At order 0 this asks for order -1.
     */
    fun getPrevious(): Section? {
        return TemplateDatabase.Companion.getInstance().sectionDao()
            .getSection(templateId, order - 1)
    }
}

/*
 * A section-header row of the inspection list: it holds only a title, returns empty, zero or null
 * for every other field, and refuses both edit and delete.
 */
package br.com.cylerel.vistorias.model.inspection

import android.content.Context
import br.com.cylerel.vistorias.database.model.Inspection

data class InspectionHeaderListItem(val title: String) : InspectionListItem {

    override val subtitle: String = ""

    override val timestamp: Long = 0L

    override val cloudStatus: Inspection.CloudStatus? = null

    override val cloudTag: CloudTag? = null

    override fun canEdit(context: Context?) = false

    override fun canDelete(context: Context?) = false
}

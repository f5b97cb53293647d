/*
 * The common shape of inspection list rows: display text, time, cloud state and tag, plus edit and
 * delete checks for a context.
 */
package br.com.cylerel.vistorias.model.inspection

import android.content.Context
import br.com.cylerel.vistorias.database.model.Inspection

interface InspectionListItem {
    val subtitle: String
    val timestamp: Long?
    val cloudStatus: Inspection.CloudStatus?
    val cloudTag: CloudTag?
    fun canEdit(context: Context?): Boolean
    fun canDelete(context: Context?): Boolean
}

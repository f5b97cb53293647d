/*
 * Holds the editable fields of one damage row, plus a formatter that renders its cost as a
 * Brazilian real amount.
 */
package br.com.cylerel.vistorias.model

import android.content.Context
import br.com.cylerel.vistorias.common.CurrencyTextWatcher
import br.com.cylerel.vistorias.database.model.Damage

data class DamageDataItem(

        val _id: Long,

        val type: Damage.Type?,

        val inspectionableId: Long?,

        var description: String?,

        var cost: Double?,

        var resolved: Boolean?,

        var tags: Set<String>?
){
        fun formatCost(context: Context?): String {

                // A null cost yields an empty string. Otherwise context must be non-null, or the
                // !! throws.
                return if (cost == null) "" else
                        "R$ " + CurrencyTextWatcher.formatCurrency(context!!, cost!!)
        }
}

/*
 * Data class grouping evaluation options under a name and keypath, with an optional group.
 */
package br.com.cylerel.vistorias.template.data.model

import java.util.ArrayList

data class EvaluationItem(
    val name: String,
    val keypath: String,
    val items: ArrayList<EvaluationOption>,
    val group: String? = null
) {
    companion object {
        const val NO_EVALUATION_COLOR = "#52555C"
    }
}

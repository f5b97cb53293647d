/*
 * Pairs an option suggestion with its existing detail, or null when none matches.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.detail.add

import app.inspection.Detail
import br.com.cylerel.vistorias.template.data.entity.OptionSuggestion

data class AddDetailListItem (
    val optionSuggestion: OptionSuggestion,
    val detail: Detail?
) {
}

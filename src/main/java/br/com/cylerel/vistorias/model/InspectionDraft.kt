/*
 * Groups a general-info template and its record with current and previous field-node trees and a
 * tag flag map.
 */
package br.com.cylerel.vistorias.model

import br.com.cylerel.vistorias.template.data.entity.GeneralInfo
import app.inspection.GeneralInfoRecord

class InspectionDraft(
    val template: GeneralInfo,
    var item: GeneralInfoRecord,
    var fields: List<InfoFieldNode>?,
    val previousFields: List<InfoFieldNode>?,
    var tagsMap: Map<String, Boolean>?
)

package adapters

import adapter.SingleChoiceAdapter
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.InspectionType

/** The ongoing inspections an incoming PDF can be attached to, one chosen at a time. */
class InspectionAdapter : SingleChoiceAdapter<Inspection>() {
    val selectedInspection: Inspection? get() = selected

    fun setItems(inspections: List<Inspection>) = setChoices(inspections)

    fun setSelectionListener(listener: (Inspection?) -> Unit) = setChoiceListener(listener)

    override fun label(row: Row, item: Inspection) =
        InspectionType.describeInspection(row.itemView.context, item) ?: item.uuid
}

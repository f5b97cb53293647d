package adapter

import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.InspectionType

/** The model inspections to apply to a new inspection, one chosen at a time. */
class InspectionModelAdapter : SingleChoiceAdapter<Inspection>() {
    val selectedInspection: Inspection? get() = selected

    fun submitList(models: List<Inspection>) = setChoices(models)

    fun setOnInspectionSelected(listener: (Inspection?) -> Unit) = setChoiceListener(listener)

    override fun label(row: Row, item: Inspection) =
        InspectionType.describeInspection(row.itemView.context, item) ?: item.uuid
}

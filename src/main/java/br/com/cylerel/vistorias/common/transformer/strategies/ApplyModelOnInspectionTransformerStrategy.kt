/*
 * Copies the room tree of another inspection under the target inspection's building, without
 * transforming the target inspection itself, since shouldTransform returns false. Rooms are taken
 * from the merged inspection's building. Each room is reparented to the target building and saved
 * under a fresh id. Each of its items is then reparented to that new room id and saved, and the
 * item's details are reparented to the new item id. Each child is found by its parent's old id, so
 * every read happens before that parent's id is overwritten.
 */
package br.com.cylerel.vistorias.common.transformer.strategies

import android.content.Context
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.automation.GeneralInfoAutomationFunctions
import br.com.cylerel.vistorias.common.transformer.TransformerStrategy
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.repository.DetailRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.validation.ValidationResult
import br.com.cylerel.vistorias.validation.ValidationStatus

class ApplyModelOnInspectionTransformerStrategy(context: Context) : TransformerStrategy(context) {

    override fun getStrategyName(): String = displayName

    override fun shouldTransform(): Boolean = false

    // Copies the rooms, items and details of the merged inspection as new records under the target inspection
    override suspend fun mergeInspection(inspectionToMerge: Inspection) {
        val detailRepo = DetailRepository()
        val inspectionableRepo = InspectionableDbRepository()
        for (room in inspectionableRepo.getInspectionablesByParent(inspectionToMerge.building.id3)) {
            // Items must be read while the room still has its old id, because the id is reset to 0
            // just below.
            val items = inspectionableRepo.getItemsByRoom(room.id3)
            room.id3 = 0
            room.parentId = targetInspection.building.id3
            room.position = null
            room.validation = ValidationResult(ValidationStatus.UNKNOWN)
            // The room is looked up or stored with id 0 and the new parent, and the id returned
            // becomes its new id, which the copied items below point to.
            room.id3 = inspectionableRepo.getInspectionableId(room)
            items.forEach { item ->
                val details = detailRepo.getDetailsByParentId(item.id3)
                item.id3 = 0
                item.parentId = room.id3
                item.position = null
                item.validation = ValidationResult(ValidationStatus.UNKNOWN)
                item.id3 = inspectionableRepo.getInspectionableId(item)
                detailRepo.updateDetails(details.map {
                    it.apply {
                        _id = 0
                        parentId = item.id3
                        validation = ValidationResult(ValidationStatus.UNVERIFIED)
                    }
                })
                // When a template is set, each copied item is checked against it for the target
                // inspection.
                getTemplate()?.let {
                    GeneralInfoAutomationFunctions.check(item, it, targetInspection.id)
                }
            }
        }
    }

    private val displayName = context.getString(R.string.item_apply_model_on_inspection)
}

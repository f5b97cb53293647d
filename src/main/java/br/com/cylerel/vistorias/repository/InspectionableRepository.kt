/*
 * Creates inspection locations in a building, room and item hierarchy and seeds each new one from
 * the template. addInspectionable builds the entity one level below its parent, assigns its id
 * through InspectionableDbRepository, then calls addDefaultChildren. That method recursively adds
 * the template's default child locations with their suggested weights and saves and validates the
 * default details. Items additionally go through the general-info automation check.
 */
package br.com.cylerel.vistorias.repository

import br.com.cylerel.vistorias.automation.GeneralInfoAutomationFunctions
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.model.Building
import br.com.cylerel.vistorias.model.BuildingRoomItem
import br.com.cylerel.vistorias.model.Room
import br.com.cylerel.vistorias.model.SectionType
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.template.repository.DefaultsRepository
import br.com.cylerel.vistorias.template.repository.SuggestionsRepository
import br.com.cylerel.vistorias.validation.Validator
import app.core.AppLogger
import app.inspection.Detail
import java.util.Locale

class InspectionableRepository(private val mTemplate: Template) {
    private val defaultsRepository = DefaultsRepository(mTemplate)
    private val suggestionsRepository = SuggestionsRepository(mTemplate)
    private val detailRepository = DetailRepository()
    private val positionCalculator = InspectionableDbRepository()

    private suspend fun addDefaultChildren(parentEntity: InspectionLocation) {
        val sectionType = when (parentEntity.type) {
            0 -> "building"
            1 -> "room"
            2 -> "item"
            else -> ""
        }

        // The section type comes from the type code (0 building, 1 room, 2 item); name must be
        // non-null or the !! throws, which holds for entities from addInspectionable since it sets
        // the name first.
        val defaultItems = defaultsRepository.getDefaultItems(sectionType, parentEntity.name!!)
        if (!defaultItems.isNullOrEmpty()) {
            // Suggestions are looked up at the child level: rooms for a building, items for a
            // room; below an item the type is empty.
            val suggestionsType = when (parentEntity.type) {
                0 -> "room"
                1 -> "item"
                else -> ""
            }

            val childrenRef = defaultItems.map {
                it.lowercase(Locale.ROOT)
            }
            val itemSuggestions = suggestionsRepository.getItemSuggestions(suggestionsType, childrenRef)
            defaultItems.forEach { yChild ->
                val itemSuggestion = itemSuggestions.find { it.name.lowercase(Locale.ROOT) == yChild.lowercase(Locale.ROOT) }
                // An untyped parent is treated as an item, so addInspectionable computes level 3
                // and creates nothing, which also ends the recursion below items.
                addInspectionable(parentEntity.id3, parentEntity.type ?: 2, yChild, itemSuggestion?.weight)
            }
        }

        val defaultDetails = defaultsRepository.getDefaultDetails(sectionType, parentEntity.name!!)
        if (defaultDetails != null) {
            for (str in defaultDetails) {
                val detail = Detail(
                    parentEntity.id3,
                    SectionType.Detail,
                    str,
                    null
                )
                // Saving first gives the detail its stored _id before validation runs.
                detail._id = detailRepository.saveDetail(detail)
                Validator.validate(detail, template = mTemplate)
            }
        }
    }

    /**
     * Example: parentType -1 creates a Building, 0 a Room, 1 an item; 2 or more yields null and
     * the call does nothing.
     */
    suspend fun addInspectionable(parentId: Long, parentType: Int, inspectionableName: String, weight: Double?) {
        // The new inspectionable sits one level below its parent's type (-1 means no parent)
        val inspectionable: InspectionLocation? = when (parentType + 1) {
            0 -> Building()
            1 -> Room()
            2 -> BuildingRoomItem()
            else -> null
        }

        if (inspectionable != null) {
            inspectionable.name = inspectionableName
            inspectionable.label = inspectionableName
            inspectionable.parentId = parentId
            inspectionable.area = weight
            // The id must be set before the defaults are added, since addDefaultChildren uses id3
            // as the parent id of every child and detail.
            inspectionable.id3 = positionCalculator.getInspectionableId(inspectionable)

            AppLogger.logUserAction("Inspectionable added: $inspectionable")
            // Runs before the automation check, so an item's default details are already saved
            // when the check is called.
            addDefaultChildren(inspectionable)

            // Only items are passed to the automation check; buildings and rooms stop after their
            // defaults.
            val concreteEntity = inspectionable.toConcrete()
            if (concreteEntity is BuildingRoomItem) {
                GeneralInfoAutomationFunctions.check(concreteEntity, mTemplate)
            }
        }
    }
}

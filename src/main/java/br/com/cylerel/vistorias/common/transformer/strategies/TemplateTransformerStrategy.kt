/*
 * Strategy that prepares an inspection from a template and the stored inspection preferences. The
 * inspection's notes fall back to the inspectionDefaultNotes preference only when they are empty.
 * The building always gets the not-informed identifier and the buildingObservation preference. The
 * inspection, building, rooms and items are set to UNKNOWN, and details to UNVERIFIED. Persons are
 * rebuilt with the inspector first and then entries from the template's people configs, when a
 * template exists.
 */
package br.com.cylerel.vistorias.common.transformer.strategies

import android.content.Context
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.authorization.OAuthSessionManager
import br.com.cylerel.vistorias.common.transformer.TransformerStrategy
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.model.Building
import br.com.cylerel.vistorias.model.BuildingRoomItem
import br.com.cylerel.vistorias.model.Room
import br.com.cylerel.vistorias.validation.ValidationResult
import br.com.cylerel.vistorias.validation.ValidationStatus
import app.inspection.Detail
import app.inspection.Person
import preferences.InspectionPreferences
import preferences.getPeople

class TemplateTransformerStrategy(context: Context) : TransformerStrategy(context) {

    override fun getStrategyName(): String = displayName

    override fun shouldTransform(): Boolean = true

    override fun prepareInspection(inspection: Inspection): Inspection {
        inspection.apply {
            deviceUuid = null
            // Non-empty notes are kept. A missing preference gives an empty string instead of
            // null.
            notes = if (notes.isNullOrEmpty()) preferences.getString("inspectionDefaultNotes") ?: "" else notes
            validationResult = ValidationResult(ValidationStatus.UNKNOWN)
        }
        return inspection
    }

    override fun prepareBuilding(building: Building): Building {
        building.apply {
            setIdentifier(context.getString(R.string.item_building_not_informed))
            // A missing preference gives an empty observation, replacing any observation the
            // building had.
            observation = preferences.getString("buildingObservation") ?: ""
            validation = ValidationResult(ValidationStatus.UNKNOWN)
        }
        return building
    }

    override fun prepareRooms(rooms: MutableList<Room>): MutableList<Room> {
        rooms.forEach { room -> room.validation = ValidationResult(ValidationStatus.UNKNOWN) }
        return rooms
    }

    override fun prepareItems(room: Room, items: MutableList<BuildingRoomItem>): MutableList<BuildingRoomItem> {
        items.forEach { item ->
            item.validation = ValidationResult(ValidationStatus.UNKNOWN)
        }
        return items
    }

    override fun prepareDetails(item: InspectionLocation, details: MutableList<Detail>): MutableList<Detail> {
        details.onEach { it.validation = ValidationResult(ValidationStatus.UNVERIFIED) }
        return details
    }

    override fun preparePersons(persons: MutableList<Person>): MutableList<Person> {
        persons.clear()

        // The name comes from the inspector preference, then the OAuth profile name, then an empty
        // string. This entry is always added, and always first.
        persons.add(Person((preferences.getString("inspector")
                ?: OAuthSessionManager.getInstance(context).getProfile()?.name ?: ""), "inspector", context.getString(R.string.item_inspector_string_value), false)
        )

        // With no template, no config or no people configs, the inspector is the only person.
        getTemplate()?.config?.getPeopleConfigs()?.forEach { person ->
            if (person.fieldType == "person") {
                persons.add(Person(
                        (preferences.getString(person.personType) ?: ""),
                        person.personType,
                        person.title,
                        person.signature
                ))
            } else if (person.fieldType == "people") {
                preferences.getPeople(person.personType).forEach {
                    it.signature = person.signature
                    it.type = person.personType
                    persons.add(it)
                }
            }
        }
        return persons
    }

    private val displayName = context.getString(R.string.item_with_template)

    private val preferences = InspectionPreferences.getInstance(context)
}

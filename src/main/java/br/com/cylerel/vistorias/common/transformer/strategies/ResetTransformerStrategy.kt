/*
 * Strategy that turns an inspection into an empty copy. The building, rooms, items and details are
 * kept, but their findings and media are wiped. The inspection gets fresh dates and loses its
 * device, notes and cloud link, and every address field is set to null. Rooms and items lose their
 * observations and are marked PASS, and details are also marked PASS. Photos, videos, persons,
 * summary entries and attachments are emptied in place. prepareDamage returns null for each
 * damage, and mergeInspection does nothing, so merging brings in no content.
 */
package br.com.cylerel.vistorias.common.transformer.strategies

import android.content.Context
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.transformer.TransformerStrategy
import br.com.cylerel.vistorias.database.model.Address
import br.com.cylerel.vistorias.database.model.Damage
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.model.Building
import br.com.cylerel.vistorias.model.BuildingRoomItem
import br.com.cylerel.vistorias.model.Room
import br.com.cylerel.vistorias.validation.ValidationResult
import br.com.cylerel.vistorias.validation.ValidationStatus
import app.inspection.Attachment
import app.inspection.Detail
import app.inspection.InspectionAttribute
import app.inspection.Person
import app.inspection.Photo
import app.inspection.Video
import java.util.Date

class ResetTransformerStrategy(context: Context) : TransformerStrategy(context) {

    override fun getStrategyName(): String = displayName

    override fun shouldTransform(): Boolean = true
    override fun prepareInspection(inspection: Inspection): Inspection {
        inspection.apply {
            deviceUuid = null
            notes = null
            // Both dates are set to the moment this runs, not copied from the source inspection.
            startDate = Date()
            displayDate = Date()
            // No stored object tag together with NOT_UPLOADED leaves the copy with no link to a
            // server record.
            etagS3 = null
            cloudStatus = Inspection.CloudStatus.NOT_UPLOADED
        }
        return inspection
    }


    override fun prepareBuilding(building: Building): Building {
        building.apply {
            // The identifier is rebuilt from the item_building_preparation format with the string id
            // as its argument. Any previous identifier is lost.
            setIdentifier(context.getString(R.string.item_building_preparation, getStringId()))
        }
        return building
    }

    override fun prepareRooms(rooms: MutableList<Room>): MutableList<Room> {
        rooms.forEach { room ->
            room.apply {
                observation = null
                validation = ValidationResult(ValidationStatus.PASS)
            }
        }
        return rooms
    }

    override fun preparePhotos(inspectionable: InspectionLocation, photos: MutableList<Photo>): MutableList<Photo> {
        // The list is emptied in place before the base step runs, so the base step always sees no
        // photos.
        photos.clear()
        return super.preparePhotos(inspectionable, photos)
    }

    override fun prepareItems(room: Room, items: MutableList<BuildingRoomItem>): MutableList<BuildingRoomItem> {
        items.forEach { item ->
            item.apply {
                // Three nulls clear the evaluation. Unlike UnverifiedTransformerStrategy, the old
                // evaluation is not saved into metadata first, so it is lost.
                setEvaluation(null, null, null)
                observation = null
                validation = ValidationResult(ValidationStatus.PASS)
            }
        }
        return items
    }

    override fun prepareDetails(item: InspectionLocation, details: MutableList<Detail>): MutableList<Detail> {
        // Details keep their content and are only marked PASS, matching the rooms and items.
        details.forEach { detail -> detail.validation = ValidationResult(ValidationStatus.PASS) }
        return details
    }

    override fun prepareAddress(address: Address): Address {
        address.apply {
            // Latitude and longitude are cleared along with the text fields, so the copy keeps no
            // location.
            setCity(null)
            setComplement(null)
            setLatitude(null)
            setLongitude(null)
            setName(null)
            setNeighborhood(null)
            setNumber(null)
            setState(null)
            setStreet(null)
            setZipcode(null)
        }
        return address
    }

    override fun preparePersons(persons: MutableList<Person>): MutableList<Person> {
        // Every person is removed. TemplateTransformerStrategy clears the list too but then
        // refills it from preferences.
        persons.clear()
        return persons
    }

    /**
     * Left empty so merging adds nothing, unlike ApplyModelOnInspectionTransformerStrategy, which
     * copies rooms, items and details.
     */
    override suspend fun mergeInspection(inspectionToMerge: Inspection) {
    }

    /**
     * Null is returned for each damage, whatever its type.
     */
    override fun prepareDamage(inspectionable: InspectionLocation, damage: Damage): Damage? = null

    override fun prepareVideos(inspectionable: InspectionLocation, videos: MutableList<Video>): MutableList<Video> {
        // Emptied in place before the base step, as with photos.
        videos.clear()
        return super.prepareVideos(inspectionable, videos)
    }

    override fun prepareSummaryEntries(summaryEntries: MutableList<InspectionAttribute>): MutableList<InspectionAttribute> {
        summaryEntries.clear()
        return summaryEntries
    }

    override fun prepareAttachments(attachments: MutableList<Attachment>): MutableList<Attachment> {
        attachments.clear()
        return attachments
    }

    private val displayName = context.getString(R.string.item_reset)

}

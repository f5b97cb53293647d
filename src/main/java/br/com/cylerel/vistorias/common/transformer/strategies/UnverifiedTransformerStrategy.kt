/*
 * Strategy that marks rooms and items UNVERIFIED and removes photos, while keeping each item's
 * evaluation only in its metadata. For each item, the condition, color code and score are wrapped
 * in an Evaluation before those fields are cleared. Every other step is the base strategy's own.
 */
package br.com.cylerel.vistorias.common.transformer.strategies

import android.content.Context
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.transformer.TransformerStrategy
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.model.BuildingRoomItem
import br.com.cylerel.vistorias.model.Evaluation
import br.com.cylerel.vistorias.model.Room
import br.com.cylerel.vistorias.validation.ValidationResult
import br.com.cylerel.vistorias.validation.ValidationStatus
import app.inspection.Photo

class UnverifiedTransformerStrategy(context: Context) : TransformerStrategy(context) {

    /**
     * Same label string as PlainTransformerStrategy.
     */
    private val displayName = context.getString(R.string.item_unverified)

    override fun prepareRooms(rooms: MutableList<Room>): MutableList<Room> {
        rooms.forEach { room -> room.validation = ValidationResult(ValidationStatus.UNVERIFIED) }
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
                // This must run before setEvaluation clears the fields. A null or blank
                // condition stores no evaluation.
                metadata = if (condition.isNullOrBlank()) null else Evaluation(condition, colorCode, score)
                setEvaluation(null, null, null)
                validation = ValidationResult(ValidationStatus.UNVERIFIED)
            }
        }
        return items
    }

    override fun getStrategyName(): String = displayName

    override fun shouldTransform(): Boolean = true

}

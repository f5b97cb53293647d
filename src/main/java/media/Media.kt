package media

import java.util.Date

/**
 * A stored photo or video: an inspectionable's, a damage's or a general info field's. Galleries,
 * reports and exports read them through this type.
 */
interface Media {
    var identifier: String?
    var date: Date?
    var filePath: String?
    val description: String?
    var order: Int?

    /**
     * The text a gallery sorts by: the description.
     */
    val label: String?
        get() = description

    /**
     * Whether the media is marked to show in the report; a gallery redraws an item when it
     * changes.
     */
    fun isFlagged(): Boolean = false
}

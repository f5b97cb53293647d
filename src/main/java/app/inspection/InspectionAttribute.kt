package app.inspection

/**
 * Class that represents an inspection attribute.
 */
class InspectionAttribute(
    /**
     * Class unique id
     */
    var id: Long = 0,
    /**
     * Key path of this specific attribute from the item. e.g: /electrical/hasSomething
     */
    val keyPath: String? = null,
    var value: String? = null,
    /**
     * Inspection related to
     */
    var inspectionId: Long? = null,
) {

    companion object {}

    /**
     * Takes inspectionId first, unlike the primary constructor, where it comes last. id stays 0.
     */
    constructor(inspectionId: Long?, keyPath: String?, value: String?) : this(
        0L,
        keyPath,
        value,
        inspectionId
    )
}

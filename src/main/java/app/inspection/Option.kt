package app.inspection

class Option(
    var _id: Long = 0,
    val name: String? = null,
    val isEnabled: Boolean? = false,
    ) {
    /**
     * The empty companion lets extensions be declared on Option.Companion.
     */
    companion object
}

/*
 * A named option with an id and an optional enabled flag.
 */
package app.inspection

class Option(
    var id: Long = 0,
    val name: String? = null,
    val enabled: Boolean? = false,
    ) {
    /**
     * An empty companion still gives extension functions a receiver of the form Option.Companion.
     */
    companion object
}

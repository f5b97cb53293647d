/*
 * Contract exposing an item's signed and required state, label and id.
 */
package signature

interface Identifiable {

    fun isSigned(): Boolean

    fun isRequired(): Boolean

    fun getLabel(): String

    fun getId(): String
}

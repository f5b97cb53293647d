/*
 * Wraps a possibly null list of InputField items.
 */
package signature

data class InputFields(
    val items: List<InputField>?
)

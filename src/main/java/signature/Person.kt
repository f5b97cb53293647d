/*
 * Holds a person's type with an optional name and document.
 */
package signature

data class Person(
    val type: String,
    val name: String?,
    val document: String?
)

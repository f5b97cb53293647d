/*
 * Names a section kind by its string value, with two fixed kinds and any other value wrapped as a
 * custom kind.
 */
package br.com.cylerel.vistorias.model

sealed class SectionType(val value: String) {

    object Detail: SectionType("detail")

    object Checklist: SectionType("checklist")

    class CustomSectionType(value: String): SectionType(value)

    override fun toString(): String {
        return value
    }

    companion object {

        /**
         * An exact match returns Detail or Checklist. Any other value yields a new
         * CustomSectionType, so the result is never null.
         */
        fun fromValue(value: String): SectionType? {
            return listOf(
                    Detail, Checklist
            ).find { it.value == value }
                    ?: CustomSectionType(value)
        }
    }

}

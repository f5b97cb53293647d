/*
 * Maps option type strings to Checklist or Detail, and otherwise to Unknown, which keeps the raw
 * string.
 */
package br.com.cylerel.vistorias.template.data.model

sealed class OptionType(val type: String) {

    object Checklist: OptionType("checklist")
    object Detail: OptionType("detail")
    class Unknown(type: String): OptionType(type)

    companion object {
        /**
         * JvmStatic lets Java call OptionType.from without going through Companion.
         */
        @JvmStatic
        fun from(type: String): OptionType {
            // A new list is built on each call, and the first entry with an equal type wins:
            // "detail" gives Detail, and "" gives Unknown("").
            return listOf(
                Detail,
                Checklist
            ).firstOrNull {
                it.type == type
            } ?: Unknown(type)
        }
    }
}

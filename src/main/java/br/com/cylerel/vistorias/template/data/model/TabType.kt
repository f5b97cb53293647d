/*
 * Names the nine known tab kinds, ties each one to the string used for it in template data, and
 * maps such strings back to a kind.
 */
package br.com.cylerel.vistorias.template.data.model

sealed class TabType(
    val serializedName: String,
) {

    companion object {

        /**
         * Compares exactly against each serializedName in turn, so an unlisted or differently
         * cased string gives null, and a new object must also be added here to be found.
         */
        fun fromString(type: String): TabType? = listOf(
            TabType.Details,
            TabType.Damages,
            TabType.Photos,
            TabType.SingleDamage,
            TabType.Instructions,
            TabType.CheckList,
            TabType.Notes,
            TabType.Observation,
            TabType.GeneralInfo,
        ).find { it.serializedName == type }
    }

    object Details : TabType(serializedName = "details")
    object Damages : TabType(serializedName = "damages")
    object Photos : TabType(serializedName = "photos")
    object SingleDamage : TabType(serializedName = "singleDamage")
    object Instructions : TabType(serializedName = "instructions")
    object CheckList : TabType(serializedName = "checklist")
    object Notes : TabType(serializedName = "notes")
    object Observation : TabType(serializedName = "observation")
    object GeneralInfo : TabType(serializedName = "generalInfo")
}

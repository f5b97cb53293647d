/*
 * Holds a tag group as Gson reads it: a title, its tags, flags defaulting to false, a type, and
 * optional auto-fill descriptions and invalid tag combinations.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.note.edit

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class TagGroup (
    val title: String?,
    val tags: List<String>,
    val isEnabled: Boolean = false,
    val isRequired: Boolean = false,
    val isDesirable: Boolean = false,
    val isSingleSelection: Boolean = false,
    val type: Type,
    val autoFillDescriptions: AutoFillDescriptions? = null,
    val invalidCombinations: List<List<String>>? = null,
) {
    @Keep
    enum class Type {
        /**
         * Gson maps the JSON value "cloud" to this constant.
         */
        @SerializedName("cloud") CLOUD,
    }
}

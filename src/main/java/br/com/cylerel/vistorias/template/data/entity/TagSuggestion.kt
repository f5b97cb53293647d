/*
 * Groups a named list of tag strings for a template and shows them as one space-joined string;
 * createHintTag builds a nameless suggestion whose only tag is the hint prefixed with #.
 */
package br.com.cylerel.vistorias.template.data.entity

import androidx.room.PrimaryKey
import br.com.cylerel.vistorias.common.extensions.joinString

data class TagSuggestion(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    val name: String = "",
    val tags: List<String>,
    val templateId: Long,
) {
    val displayTags: String get() = tags.joinString(" ", null)

    companion object {
        @JvmStatic
        fun createHintTag(hint: String): TagSuggestion = TagSuggestion(
            name = "",
            tags = listOf("#$hint"),
            templateId = -1
        )
    }
}

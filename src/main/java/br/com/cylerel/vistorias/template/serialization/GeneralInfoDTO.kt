/*
 * Describes a keyed, titled group of fields; required, multiple, photosEnabled and videosEnabled
 * default to false, and subtitle and tags default to null.
 */
package br.com.cylerel.vistorias.template.serialization

data class GeneralInfoDTO(
    val key: String,
    val title: String,
    val subtitle: String? = null,
    val fields: List<GeneralInfoFieldDTO>,
    val required: Boolean = false,
    val multiple: Boolean = false,
    val photosEnabled: Boolean = false,
    val videosEnabled: Boolean = false,
    val tags: List<String>? = null
) {
    /**
     * A field may hold child fields of its own type, so fields can nest as a tree.
     */
    data class GeneralInfoFieldDTO(
        val key: String,
        val type: String,
        val title: String,
        val keyPath: String? = null,
        val options: List<String>? = null,
        val fields: List<GeneralInfoFieldDTO>? = null,
        val legacyKeyPath: String? = null,
        val maxLength: Int? = null
    )
}

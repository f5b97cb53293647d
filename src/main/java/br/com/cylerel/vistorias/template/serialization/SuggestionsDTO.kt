package br.com.cylerel.vistorias.template.serialization

/**
 * Suggestions configuration
 */
data class SuggestionsDTO(
    val options: List<OptionDTO>,
    val items: List<ItemDTO>,
    val markers: List<MarkerDTO>,
    val tagActions: List<TagActionDTO>?
)

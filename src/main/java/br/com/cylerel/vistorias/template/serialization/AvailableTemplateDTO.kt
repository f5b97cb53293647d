/*
 * Describes one available template with its display fields, file path, version and an optional
 * minimum app version code.
 */
package br.com.cylerel.vistorias.template.serialization

data class AvailableTemplateDTO(
    val id: String,
    val type: String,
    val name: String,
    val shortName: String,
    val icon: String,
    val color: String,
    val filepath: String,
    val version: Int,
    val minAppVersionCode: Int?,
)

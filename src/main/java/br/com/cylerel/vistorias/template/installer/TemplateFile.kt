/*
 * Pairs a template id and version with its File and an optional display name.
 */
package br.com.cylerel.vistorias.template.installer

import java.io.File

data class TemplateFile(
    val id: String,
    val file: File,
    val version: Int,
    val name: String? = null
)

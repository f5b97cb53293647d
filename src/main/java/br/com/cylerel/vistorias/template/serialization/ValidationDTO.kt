/*
 * Describes one validation rule of a template: named functions with raw JSON parameters applied
 * over key paths, with optional targets.
 */
package br.com.cylerel.vistorias.template.serialization

import com.google.gson.JsonArray

/**
 * targetKey and targets are the only nullable fields.
 */
data class ValidationDTO(
    val name: String,
    val level: String,
    val functions: List<FunctionDTO>,
    val keyPaths: List<String>,
    val targetKey: String?,
    val targets: List<String>?
) {

    data class FunctionDTO(
        val name: String,
        val params: JsonArray
    )
}

package br.com.cylerel.vistorias.template.serialization

import com.google.gson.g_2

/**
 * Only targetKey and targets may be null; the other fields are declared non-null.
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
        val params: g_2
    )
}

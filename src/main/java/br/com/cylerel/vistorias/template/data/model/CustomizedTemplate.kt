/*
 * Plain class, not a data class, so equality and hashing go by identity.
 */
package br.com.cylerel.vistorias.template.data.model

class CustomizedTemplate(
    val id: String,
    val inspectionType: String,
    val name: String
)

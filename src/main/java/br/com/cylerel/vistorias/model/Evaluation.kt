package br.com.cylerel.vistorias.model

import g7.c_2

/**
 * Every field defaults to null, so values not provided stay null.
 */
data class Evaluation (

        @c_2("description")
        val description: String? = null,

        @c_2("color")
        val colorHex: String? = null,

        @c_2("value")
        val value: Double? = null
)

/*
 * Gson model of an evaluation; every property defaults to null when its key is absent.
 */
package br.com.cylerel.vistorias.model

import com.google.gson.annotations.SerializedName

data class Evaluation (

        @SerializedName("description")
        val description: String? = null,

        @SerializedName("color")
        val color: String? = null,

        @SerializedName("value")
        val value: Double? = null
)

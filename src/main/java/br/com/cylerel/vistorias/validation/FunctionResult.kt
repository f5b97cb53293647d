/*
 * Holds a validation outcome and optional error message, printed as JSON.
 */
package br.com.cylerel.vistorias.validation

import com.google.gson.Gson

data class FunctionResult(val passed: Boolean, val message: String?) {
    override fun toString(): String {
        return Gson().toJson(this)
    }
}

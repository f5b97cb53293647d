package br.com.cylerel.vistorias.validation

import br.com.cylerel.vistorias.model.KeyPathEnum

import java.util.ArrayList

import org.json.JSONObject

/**
 * An object that can be validated.
 */
interface Validatable {

    val validationResult: ValidationResult?
    /**
     * Each child is itself Validatable, so children can form a tree.
     */
    val children: ArrayList<Validatable>
    val id: Long

    /**
     * The key path that identifies this object
     */
    val keyPath: KeyPathEnum?

    /**
     * The JSON representation of this object
     */
    fun toJSON(simpleAnsweredQuestion: Boolean): JSONObject
}

/*
 * Checks the validation rules both through the Functions.invoke name dispatcher and by direct
 * calls. invoke returns null for any name it does not dispatch, including "invoke" itself, so a
 * template cannot reach the dispatcher recursively. The tests pin the user-facing Portuguese
 * messages, the order in which missing address fields are reported, and how a missing array or
 * minimum is treated.
 */
package br.com.cylerel.vistorias.validation

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The template's validation functions, called by name as Validator calls them. */
@RunWith(AndroidJUnit4::class)
class FunctionsTest {
    @Test
    fun functionsAreCalledByTheNameTheTemplateGives() {
        assertTrue(Functions.invoke("notEmpty", ValidationTarget("Sala"))!!.passed)
        // A value of only a space fails notEmpty. The second argument is the field label that
        // appears in the message "Preencha Nome".
        val failed = Functions.invoke("notEmpty", ValidationTarget(" ", "Nome"))!!
        assertFalse(failed.passed)
        assertEquals("Preencha Nome", failed.message)
        // an unknown name is no rule at all; the dispatcher itself cannot be named
        assertNull(Functions.invoke("noSuchRule", ValidationTarget("x")))
        assertNull(Functions.invoke("invoke", "notEmpty"))
    }

    @Test
    fun requiredFieldsAreListedInTheirOrderAndBlankCountsAsMissing() {
        val address = JSONObject().put("street", "Rua A").put("city", " ")
        // Street is filled, city is blank and state is absent. Both missing fields are reported in
        // the order requested, joined as "Cidade e Estado".
        val result = Functions.requiredAddress(ValidationTarget(address), JSONArray(listOf("street", "city", "state")))
        assertFalse(result.passed)
        assertEquals("Endereço incompleto: Cidade e Estado", result.message)
        // Asking only for the filled street passes, even though the address has a blank city.
        assertTrue(Functions.requiredAddress(ValidationTarget(address), JSONArray(listOf("street"))).passed)
    }

    @Test
    fun minimumLengthAndOptionsRules() {
        // no minimum always passes; with a minimum, a missing array fails even at 0
        assertTrue(Functions.checkArrayMinLen(ValidationTarget(null), null).passed)
        assertFalse(Functions.checkArrayMinLen(ValidationTarget(null), 0).passed)
        assertTrue(Functions.checkArrayMinLen(ValidationTarget(JSONArray(listOf(1))), 1).passed)
        // valueInOptions passes only for an exact member of the options array; "Novo" is not one.
        assertTrue(Functions.valueInOptions(ValidationTarget("Bom"), JSONArray(listOf("Bom", "Ruim"))).passed)
        assertFalse(Functions.valueInOptions(ValidationTarget("Novo"), JSONArray(listOf("Bom", "Ruim"))).passed)
    }
}

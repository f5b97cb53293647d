/*
 * Parses envelope JSON of two shapes through the app's Gson and checks the fields it fills. An
 * envelope without a version reads as version 1, with each signee built from a shared field
 * template. Later versions read terms whose signees take the fields of their type. Writing a
 * version-2 envelope back keeps its terms and emits no top-level signees.
 */
package br.com.cylerel.vistorias.signature.model.json

import app.signature.provider.GsonProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import signature.Envelope

/** How the signature server's envelope JSON is read (by version) and written back. */
class EnvelopeAdapterTest {
    private val gson = GsonProvider.gson

    @Test
    fun versionOneFillsEachSigneeFromTheSharedFieldTemplate() {
        // ${'$'} puts a literal dollar in the raw string, so defaultTerm holds "I, ${name}"
        // unexpanded; the JSON has no version key, so the adapter's default is what gets checked.
        val envelope = gson.fromJson(
            """{"id":"E","defaultTerm":"I, ${'$'}{name}","signeeFields":[{"type":"label","key":"l","title":"Who"},{"type":"text","key":"name"},{"type":"text","key":"cpf"}],
               "signees":[{"id":"S","name":"Ana","clientVerificationTimestamp":7,"photos":[{"id":"P","url":"k/P.jpg","value":"2024-01-02 03:04:05 +0000"}]}]}""",
            Envelope::class.java
        )
        assertEquals(1, envelope.version)
        assertEquals("I, \${name}", envelope.defaultTerm)
        val fields = envelope.signees.single().fields!!.items!!
        // Each template field gets a value: the label stays null, name takes the signee's "Ana",
        // and cpf, which the signee lacks, reads as an empty string.
        assertEquals(listOf(null, "Ana", ""), fields.map { it.value })
        assertEquals(7, envelope.signees.single().clientVerificationTimestamp)
        assertEquals("k/P.jpg", envelope.signees.single().evidencies!!.single().url)
    }

    @Test
    fun laterVersionsReadTermsWithSigneesOfTheTemplateType() {
        // infos keeps only keys that templateData's fields declare, so city stays and x is
        // dropped. A signee of type owner gets the owner's name field, and one whose type is null
        // gets an empty field list.
        val envelope = gson.fromJson(
            """{"id":"E","version":2,"terms":[{"identifier":"T","title":"Lease","templateHtml":"<p/>","infos":{"city":"Recife","x":"dropped"},
               "templateData":{"fields":[{"type":"text","key":"city"}],"signees":[{"type":"owner","fields":[{"type":"text","key":"name"}]}]},
               "signees":[{"id":"S","type":"owner","name":"Bia"},{"id":"S2","type":null}]}]}""",
            Envelope::class.java
        )
        val term = envelope.terms.single()
        assertEquals(listOf("Recife"), term.infos!!.items!!.map { it.value })
        assertEquals(listOf("Bia"), term.signees[0].fields!!.items!!.map { it.value })
        assertEquals(emptyList<Any>(), term.signees[1].fields!!.items)
        assertNull(term.signees[1].type)

        val written = gson.toJsonTree(envelope).asJsonObject
        assertEquals("T", written["terms"].asJsonArray[0].asJsonObject["identifier"].asString)
        assertEquals(false, written.has("signees"))
    }
}

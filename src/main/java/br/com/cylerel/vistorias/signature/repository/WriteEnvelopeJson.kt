/*
 * Serializes one envelope to a JSON file with the shared Gson instance, creating missing parent
 * directories first and overwriting any previous file contents.
 */
package br.com.cylerel.vistorias.signature.repository

import java.io.File
import java.io.FileWriter
import app.signature.provider.GsonProvider
import signature.Envelope

/**
 * Writes [envelope] as JSON into [jsonFile]; any failure is rethrown.
 */
internal class WriteEnvelopeJson(private val jsonFile: File, private val envelope: Envelope) {

    /**
     * Because onFailure rethrows, a returned Result is always a success, so callers see errors as
     * exceptions rather than as failed Results.
     */
    fun run(): Result<Unit> {
        return runCatching {
            jsonFile.parentFile?.mkdirs()
            jsonFile.createNewFile()
            val writer = FileWriter(jsonFile, false)
            try {
                GsonProvider.gson.toJson(envelope, writer)
                writer.flush()
            } finally {
                writer.close()
            }
        }.onFailure { throw it }
    }
}

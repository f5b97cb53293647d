/*
 * Sends a term's edited fields to the server as a JSON object and marks the term SYNCED locally
 * only when the response is successful; any other response is logged as non-fatal and leaves the
 * stored status unchanged.
 */
package br.com.cylerel.vistorias.signature.repository

import app.core.AppLogger
import signature.Term
import br.com.cylerel.vistorias.signature.model.TermSyncStatus
import com.google.gson.JsonObject

internal suspend fun SignaturesRepository.upsertTermInfosInServer(term: Term) {

    //Envia as informações editada do termo ao servidor
    val body = JsonObject()
    term.fields?.items?.forEach {
        // Pairs with a null key or value are skipped, and a null field list sends an empty object.
        if (it.key !== null && it.value !== null) {
            body.addProperty(it.key, it.value)
        }
    }
    val response = service.updateTermInfos(
        envelopeId = term.envelopeId,
        term_id = term.id,
        body = body
    )

    //Valida se o servidor retornou êxito em atualizar as informações.
    when {
        response.isSuccessful -> dao.updateTermStatus(
            status = TermSyncStatus.SYNCED,
            termId = term.id,
            envId = term.envelopeId
        )
        else -> AppLogger.logNonFatal(
            Exception("PUT term infos (${term.envelopeId}/${term.id}) failure: ${response.message()} - ${response.code()}")
        )
    }

}

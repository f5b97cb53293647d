/*
 * Pushes one locally stored signee to the server and records the outcome in the local database
 * through the repository's DAO. A signee whose status is EDITED is sent straight to the server as
 * a PUT with the full payload. Any other status first goes through a POST with a reduced body, and
 * only if that POST succeeds or returns 409 is the status moved to EDITED and the PUT issued.
 * After a successful PUT, the signee is marked SYNCED only if the verification code stored locally
 * still equals the one sent. Failures are logged as non-fatal, and a 404 on the PUT resets the
 * status to CREATED so that the next run posts again.
 */
package br.com.cylerel.vistorias.signature.repository

import br.com.cylerel.vistorias.signature.model.SigneeSyncStatus
import app.core.AppLogger
import java.net.HttpURLConnection
import signature.APISignee
import signature.APISigneeWithChildrens
import signature.APIEvidency
import signature.InputField
import signature.PhotoEvidency
import signature.Signature
import signature.SignatureEvidency
import signature.Signee

/**
 * An internal task that upserts a [Signee] in the server.
 */
internal class UpsertSigneeInServer(private val signee: Signee,
                                    private val signature: SignatureEvidency?,
                                    private val photos: List<PhotoEvidency>,
                                    private val repository: SignaturesRepository) {

    /**
     * Upserts a [Signee] in the server, either by creating a new entity or updating an existing one.
     */
    suspend fun run() {
        // This is the full payload for the PUT, carrying the signature and photo evidence
        // converted to their API forms; the POST below sends a smaller body.
        val apiSignee = APISigneeWithChildrens(signee.id,
                signee.fields,
                signee.verificationTimestamp,
                signee.verificationCode,
                signee.terms,
                signee.type,
                signee.defaultTerm,
                Signature.fromSignature(signature),
                photos.map { APIEvidency.fromPhoto(it) })

        AppLogger.logDebug("Envelope-id", signee.envelopeId)
        AppLogger.logDebug("Signee-id", signee.id)
        val signeeFields = signee.fields?.items
        // An anonymous function is used so that return skips only the current item; items with a
        // blank key or value are not logged.
        signeeFields?.forEach(fun(item: InputField) {
            if (item.value.isNullOrBlank() || item.key.isNullOrBlank()) return
            AppLogger.logDebug("Signee-" + item.key, item.value)
        })
        AppLogger.logDebug("Signee-verificationTimestamp", signee.verificationTimestamp?.toString())
        AppLogger.logDebug("Signee-verificationCode", signee.verificationCode)

        val termId = signee.termId
        val putResponse = if (signee.status == SigneeSyncStatus.EDITED) {
            if (termId == null) {
                repository.service.updateSignee(signee.envelopeId, signee.id, apiSignee)
            } else {
                repository.service.updateSigneeWithTerm(signee.envelopeId, signee.id, termId, apiSignee)
            }
        } else {
            val signeeWithoutKeysSignature = APISignee(signee.id, signee.fields, signee.type, signee.terms, null)
            val postResponse = if (termId == null) {
                repository.service.createSignee(signee.envelopeId, signeeWithoutKeysSignature)
            } else {
                repository.service.createSigneeWithTerm(signee.envelopeId, termId, signeeWithoutKeysSignature)
            }
            // A 409 is treated like a success, so a signee that already exists on the server still
            // gets updated by the PUT that follows.
            val postSuccess = postResponse.isSuccessful || postResponse.code() == HttpURLConnection.HTTP_CONFLICT
            if (postSuccess) {
                // The EDITED status is saved before the PUT, so if the PUT then fails, the next
                // attempt skips the POST and goes straight to the update.
                signee.status = SigneeSyncStatus.EDITED
                repository.dao.updateSigneeStatus(signee.status, signee.id, signee.envelopeId)
                if (termId == null) {
                    repository.service.updateSignee(signee.envelopeId, signee.id, apiSignee)
                } else {
                    repository.service.updateSigneeWithTerm(signee.envelopeId, signee.id, termId, apiSignee)
                }
            } else {
                val message = postResponse.message()
                val code = postResponse.code()
                AppLogger.logNonFatal(Exception("POST signee(${signee.envelopeId}/${signee.id}) failure: $message - $code"))
                return
            }
        }

        if (putResponse.isSuccessful) {
            // The stored row is read again after the network calls. If its verification code no
            // longer matches the one just sent, the status is left unchanged instead of being
            // marked SYNCED.
            if (signee.verificationCode == repository.dao.getSignee(signee.id, signee.envelopeId)?.verificationCode) {
                signee.status = SigneeSyncStatus.SYNCED
                if (signee.verificationCode != null) {
                    repository.dao.updateSigneeStatusAndCode(signee.status, signee.id, signee.envelopeId, signee.verificationCode!!)
                } else {
                    repository.dao.updateSigneeStatus(signee.status, signee.id, signee.envelopeId)
                }
            }
        } else {
            val message = putResponse.message()
            val code = putResponse.code()
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                signee.status = SigneeSyncStatus.CREATED
                repository.dao.updateSigneeStatus(signee.status, signee.id, signee.envelopeId)
            }
            AppLogger.logNonFatal(Exception("PUT signee(${signee.envelopeId}/${signee.id}) failure: $message - $code"))
        }
    }
}

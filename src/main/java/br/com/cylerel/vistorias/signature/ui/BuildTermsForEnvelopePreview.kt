/*
 * Builds the signee's terms text from their envelope, fetched by envelopeId; a missing envelope
 * throws.
 */
package br.com.cylerel.vistorias.signature.ui

import signature.Signee

suspend fun EnvelopeViewModel.buildTermsForEnvelopePreview(signee: Signee): String {
    return repository.buildTermsForEnvelope(signee, repository.getEnvelopeById(signee.envelopeId)!!)
}

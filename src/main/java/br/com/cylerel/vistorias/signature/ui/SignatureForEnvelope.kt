package br.com.cylerel.vistorias.signature.ui

import signature.SignatureEvidency

/**
 * Looks up by both termId and envelopeId; either being null throws.
 */
fun EnvelopeViewModel.signatureForEnvelope(): SignatureEvidency? {
    return repository.getSignatureById(termId!!, envelopeId!!)
}

package br.com.cylerel.vistorias.signature.ui

import signature.SignatureEvidency

/**
 * Looks up by both signeeId and envelopeId; either being null throws.
 */
fun EnvelopeViewModel.signatureForEnvelope(): SignatureEvidency? {
    return repository.getSignatureById(signeeId!!, envelopeId!!)
}

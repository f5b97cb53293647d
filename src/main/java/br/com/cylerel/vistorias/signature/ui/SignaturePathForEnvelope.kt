/*
 * Looks up the current envelope's signature path; a null envelopeId throws.
 */
package br.com.cylerel.vistorias.signature.ui

fun EnvelopeViewModel.signaturePathForEnvelope(): String? {
    return repository.getSignaturePath(envelopeId!!)
}

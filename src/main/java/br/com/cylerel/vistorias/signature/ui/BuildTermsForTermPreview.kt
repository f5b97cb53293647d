/*
 * Builds the signee's terms text from their term, fetched by termId and envelopeId; a null termId
 * or missing term throws.
 */
package br.com.cylerel.vistorias.signature.ui

import signature.Signee

suspend fun EnvelopeViewModel.buildTermsForTermPreview(signee: Signee): String {
    return repository.buildTermsForTerm(signee, repository.getTermById(signee.termId!!, signee.envelopeId)!!)
}

package br.com.cylerel.vistorias.signature.repository

import signature.TermWithChildren

/**
 * Loads all [TermWithChildren] from the given [envelopeId].
 */
internal class LoadTermsWithChildren(private val repository: SignaturesRepository, private val envelopeId: String) {

    fun run(): List<TermWithChildren> {
        // Returns the DAO result as is, with no filtering or ordering.
        return repository.dao.getTermSigneeDetails(envelopeId)
    }
}

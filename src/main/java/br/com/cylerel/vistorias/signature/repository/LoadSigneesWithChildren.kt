/*
 * Returns the signees of one envelope, with their related data, by delegating a single query to
 * the repository's DAO.
 */
package br.com.cylerel.vistorias.signature.repository

import signature.SigneeWithChildren

/**
 * Loads all [SigneeWithChildren] from the given [envelopeId].
 */
internal class LoadSigneesWithChildren(private val repository: SignaturesRepository, private val envelopeId: String) {

    fun run(): List<SigneeWithChildren> {
        return repository.dao.getEnvelopeDetails(envelopeId)
    }
}

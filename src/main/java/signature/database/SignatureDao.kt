/*
 * Declares the flat queries on envelopes, terms, signees and their signature and photo evidence,
 * and builds nested signee and term views from them. The composed methods call the flat queries
 * one after another: getTermSigneeDetails loads the envelope's terms, then each term's signees,
 * then each signee's signature and photos. One call therefore runs 1 + terms + 2 × signees
 * queries; for example, 2 terms with 3 signees each make 1 + 2 + 12 = 15.
 */
package signature.database

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import br.com.cylerel.vistorias.signature.model.SigneeSyncStatus
import br.com.cylerel.vistorias.signature.model.TermSyncStatus
import signature.Envelope
import signature.InputFields
import signature.PhotoEvidency
import signature.SignatureEvidency
import signature.Signee
import signature.SigneeListItem
import signature.SigneeWithChildren
import signature.Term
import signature.TermListItem
import signature.TermWithChildren

/**
 * Data access of SignatureDatabase: SignatureDao_Impl runs the queries, and the details below gather
 * a signee's or a term's children from them (SignatureDao_Impl wraps each in one transaction).
 */
abstract class SignatureDao {
    abstract fun insertSignee(signee: Signee)
    abstract fun insertSignature(signature: SignatureEvidency)
    abstract fun insertPhoto(photo: PhotoEvidency)
    abstract fun insertEnvelope(envelope: Envelope)
    abstract fun insertTerm(term: Term)
    abstract fun countSigneesForEnvelope(envelopeId: String): Int
    abstract fun updateEnvelope(envelope: Envelope)
    abstract fun updatePhoto(photo: PhotoEvidency)
    abstract fun updateSignature(signature: SignatureEvidency)
    abstract fun updateSignee(signee: Signee)
    abstract fun updateTerm(term: Term)
    abstract fun updateTermStatus(status: TermSyncStatus, termId: String, envId: String)
    abstract fun updateSigneeStatus(status: SigneeSyncStatus, signeeId: String, envId: String)
    abstract fun updateSigneeStatusAndCode(status: SigneeSyncStatus, signeeId: String, envId: String, verificationCode: String)
    abstract fun countActiveSigneesForEnvelope(envelopeId: String): Int
    abstract fun deleteEnvelope(envelope: Envelope)
    abstract fun deletePhoto(photo: PhotoEvidency)
    abstract fun deleteSignature(signature: SignatureEvidency)
    abstract fun getDefaultTerms(envelopeId: String): String?
    abstract fun getEnvelope(id: String): Envelope?
    abstract fun observeEnvelope(id: String): LiveData<Envelope>
    abstract fun countEnvelopes(): Int
    abstract fun getSigneeFields(envelopeId: String): InputFields?
    abstract fun countActiveSignees(): Int
    abstract fun getPhoto(photoId: String): PhotoEvidency?
    abstract fun getPhotos(signeeId: String, envelopeId: String): List<PhotoEvidency>
    abstract fun getPhotosFactory(signeeId: String, envelopeId: String): DataSource.Factory<Int, PhotoEvidency>
    abstract fun getSignature(signeeId: String, envelopeId: String): SignatureEvidency?
    abstract fun getTerm(termId: String, envelopeId: String): Term?
    abstract fun observeTerm(termId: String, envelopeId: String): LiveData<Term>
    abstract fun getSignee(signeeId: String, envId: String): Signee?
    abstract fun observeSignee(signeeId: String, envelopeId: String): LiveData<Signee>
    abstract fun getEnvelopeSignees(envelopeId: String): List<Signee>
    abstract fun listEnvelopeSignees(envelopeId: String): List<Signee>
    abstract fun getSigneesByTerm(envelopeId: String, termId: String): List<Signee>
    abstract fun observeSigneeSummaries(envelopeId: String): LiveData<List<SigneeListItem>>
    abstract fun observeSigneeSummariesByTerm(envelopeId: String, termId: String): LiveData<List<SigneeListItem>>
    abstract fun getPendingSignees(): List<Signee>
    abstract fun getTermsForEnvelope(envelopeId: String): List<Term>
    abstract fun observeTermSummaries(envelopeId: String): LiveData<List<TermListItem>>
    abstract fun getUnsyncedTerms(): List<Term>

    /**
     * Counts by loading the envelope's terms through getTermsForEnvelope and taking the list size;
     * an envelope with no terms gives 0.
     */
    fun countTermsInEnvelope(envelopeId: String) = getTermsForEnvelope(envelopeId).size

    /**
     * Takes both ids from the signee itself, so it fits signees that are already loaded. Each call
     * runs two queries, one for the signature and one for the photos.
     */
    private fun withChildren(signee: Signee) = SigneeWithChildren(
        signee, getSignature(signee.id, signee.envelopeId), getPhotos(signee.id, signee.envelopeId)
    )

    /**
     * This starts from ids rather than a loaded signee, so a missing signee still gives an object:
     * the signee is null, with whatever signature and photos match those ids.
     */
    open fun getSigneeDetails(signeeId: String, envelopeId: String) =
        SigneeWithChildren(getSignee(signeeId, envelopeId), getSignature(signeeId, envelopeId), getPhotos(signeeId, envelopeId))

    /**
     * Signees are asked for by envelope id and term id together. A term whose signee query comes
     * back empty still appears, with an empty list.
     */
    open fun getTermSigneeDetails(envelopeId: String): List<TermWithChildren> = getTermsForEnvelope(envelopeId).map { term ->
        TermWithChildren(term, getSigneesByTerm(envelopeId, term.id).map(::withChildren))
    }

    /**
     * Gives a flat list of the envelope's signees, in the order getEnvelopeSignees returns them
     * and regardless of term, each with its signature and photos.
     */
    open fun getEnvelopeDetails(envelopeId: String): List<SigneeWithChildren> =
        getEnvelopeSignees(envelopeId).map(::withChildren)
}

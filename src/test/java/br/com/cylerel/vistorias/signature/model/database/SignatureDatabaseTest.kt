/*
 * Checks the signature DAO on a Robolectric database. Each test stores one envelope holding a
 * term, two signees and one signature, then reads them back through the DAO. Every query runs on a
 * worker thread through io. The assertions cover the joined term details, the code-guarded status
 * update and what deleting the envelope takes with it.
 */
package br.com.cylerel.vistorias.signature.model.database

import androidx.test.core.app.ApplicationProvider
import br.com.cylerel.vistorias.signature.model.SigneeSyncStatus
import br.com.cylerel.vistorias.signature.model.TermSyncStatus
import java.util.Date
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import signature.Envelope
import signature.SignatureEvidency
import signature.Signee
import signature.Term
import signature.TermTemplate

/** The signatures database the envelope screens and workers store to: its keys, cascades and status rules. */
@RunWith(RobolectricTestRunner::class)
class SignatureDatabaseTest {
    /**
     * One DAO from SignatureDatabase.getDatabase on the test application serves every query below.
     */
    private val dao = SignatureDatabase.getDatabase(ApplicationProvider.getApplicationContext()).getSignatureDao()

    /** Room refuses the main thread, as the app's repository does too. */
    private fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    /**
     * Rows go in parent first (envelope, term, signees, signature), so the envelope, term or
     * signee a row points to already exists. S1 is EDITED with code CODE and owns SIG; S2 is
     * CREATED and has no signature.
     */
    private fun storeTermWithTwoSignees() = io {
        dao.insertEnvelope(Envelope(id = "ENV", version = 2))
        dao.insertTerm(Term("T1", "ENV", TermTemplate("<p>\${name}</p>", null, emptyList()), title = "Term", status = TermSyncStatus.PENDING))
        dao.insertSignee(Signee("S1", "ENV", termId = "T1", verificationCode = "CODE", status = SigneeSyncStatus.EDITED))
        dao.insertSignee(Signee("S2", "ENV", termId = "T1", status = SigneeSyncStatus.CREATED))
        dao.insertSignature(SignatureEvidency("SIG", "ENV", "S1", Date(1000), "k", "k", 5, "V"))
    }

    @Test
    fun termDetailsGatherEachSigneeWithItsSignature() {
        storeTermWithTwoSignees()
        val terms = io { dao.getTermSigneeDetails("ENV") }
        assertEquals(listOf("T1"), terms.map { it.term!!.id })
        // Sorting by id fixes the order: index 0 is S1, which has SIG, and index 1 is S2, which
        // has none.
        val signees = terms[0].signees.sortedBy { it.signee!!.id }
        assertEquals("SIG", signees[0].signature!!.id)
        assertNull(signees[1].signature)
        // Both signees count here, the EDITED one and the CREATED one.
        assertEquals(2, io { dao.countActiveSignees() })
        assertEquals(1, io { dao.countTermsInEnvelope("ENV") })
    }

    @Test
    fun signeeTurnsSyncedOnlyWhileItsCodeIsTheOneSent() {
        storeTermWithTwoSignees()
        // The stored code is CODE, so an update sent with OTHER leaves S1 EDITED.
        io { dao.updateSigneeStatusAndCode(SigneeSyncStatus.SYNCED, "S1", "ENV", "OTHER") }
        assertEquals(SigneeSyncStatus.EDITED, io { dao.getSignee("S1", "ENV")!!.status })
        io { dao.updateSigneeStatusAndCode(SigneeSyncStatus.SYNCED, "S1", "ENV", "CODE") }
        assertEquals(SigneeSyncStatus.SYNCED, io { dao.getSignee("S1", "ENV")!!.status })
    }

    @Test
    fun deletingTheEnvelopeDropsItsTermsSigneesAndSignatures() {
        storeTermWithTwoSignees()
        // getEnvelope runs inside the same io block because it is a DAO call too.
        io { dao.deleteEnvelope(dao.getEnvelope("ENV")!!) }
        assertNull(io { dao.getSignature("S1", "ENV") })
        assertEquals(0, io { dao.countSigneesForEnvelope("ENV") })
        // T1 was stored PENDING, so an empty unsynced list shows the term went with the envelope.
        assertEquals(0, io { dao.getUnsyncedTerms().size })
    }
}

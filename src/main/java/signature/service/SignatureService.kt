/*
 * Declares the signature server's endpoints as a Retrofit interface whose suspend methods are
 * called from coroutines. Every method returns a Response, so an HTTP error status comes back as
 * an unsuccessful Response for the caller to check, while transport failures throw. Signees are
 * created with POST and an APISignee and updated with PUT and an APISigneeWithChildrens, either on
 * the envelope or under one of its terms.
 */
package signature.service

import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import signature.APISignee
import signature.APISigneeWithChildrens
import signature.Envelope
import signature.TimeStampKey

/**
 * The signature server's API (base URL in Signatures.initialize): envelopes with their terms and
 * signees, and the timestamp key that the verification codes are made with.
 */
interface SignatureService {
    @GET("envelopes/{envelopeId}")
    suspend fun fetchEnvelope(@Path("envelopeId") envelopeId: String): Response<Envelope>

    @GET("timestamp-key")
    suspend fun fetchTimeStampKey(): Response<TimeStampKey>

    @POST("envelopes/{envelopeId}/signees")
    suspend fun createSignee(@Path("envelopeId") envelopeId: String, @Body signee: APISignee): Response<Unit>

    @POST("envelopes/{envelopeId}/terms/{termId}/signees")
    suspend fun createSigneeWithTerm(
        @Path("envelopeId") envelopeId: String,
        @Path("termId") termId: String,
        @Body signee: APISignee
    ): Response<Unit>

    @PUT("envelopes/{envelopeId}/signees/{signeeId}")
    suspend fun updateSignee(
        @Path("envelopeId") envelopeId: String,
        @Path("signeeId") signeeId: String,
        @Body signee: APISigneeWithChildrens
    ): Response<Unit>

    /**
     * Path values bind by name, not by position: signeeId comes before termId here although the
     * URL names the term first, so a caller passing arguments positionally must follow this order.
     */
    @PUT("envelopes/{envelopeId}/terms/{termId}/signees/{signeeId}")
    suspend fun updateSigneeWithTerm(
        @Path("envelopeId") envelopeId: String,
        @Path("signeeId") signeeId: String,
        @Path("termId") termId: String,
        @Body signee: APISigneeWithChildrens
    ): Response<Unit>

    @PUT("envelopes/{envelopeId}/terms/{term_id}/infos")
    suspend fun updateTermInfos(
        @Path("envelopeId") envelopeId: String,
        @Path("term_id") term_id: String,
        @Body body: JsonObject
    ): Response<Unit>
}

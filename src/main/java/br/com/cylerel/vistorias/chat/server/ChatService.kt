/*
 * Retrofit interface for the chat server: fetching a channel's messages, posting messages to a
 * channel and registering the device.
 */
package br.com.cylerel.vistorias.chat.server

import br.com.cylerel.vistorias.chat.Device
import br.com.cylerel.vistorias.chat.model.Message
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface ChatService {

    /**
     * The identifier and lastMessageId go in the RV-Identifier and RV-Last-Message headers, and
     * the channel id fills the URL path.
     */
    @GET("/chat/{channel}")
    suspend fun fetchMessages(
        @Header("RV-Identifier") identifier: String,
        @Header("RV-Last-Message") lastMessageId: String,
        @Path("channel") channelId: String
    ): Response<List<Message>>

    /**
     * Takes a list, so several messages can go in one request; Response<Void> carries only status
     * and headers.
     */
    @POST("/chat/{channel}")
    suspend fun sendMessage(
        @Header("RV-Identifier") identifier: String,
        @Path("channel") channelId: String,
        @Body message: List<Message>
    ): Response<Void>

    @POST("/device")
    suspend fun registerDevice(
        @Body device: Device
    ): Response<Void>

}

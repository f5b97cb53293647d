/*
 * Round-trips a data class through the Gson converter factory's request and response converters,
 * and checks that a response body with a second JSON value after the first is rejected instead of
 * being read partially.
 */
package app.converter.gson

import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import retrofit2.Converter
import retrofit2.Retrofit

/** The JSON converter that the chat's Retrofit client reads and writes its bodies with. */
class GsonConverterFactoryTest {
    data class Message(val id: String, val text: String)

    /**
     * The Retrofit instance only serves as an argument to the factory methods; no request is made,
     * so the base URL is never contacted.
     */
    private val retrofit = Retrofit.Builder().baseUrl("http://localhost/").build()
    private val factory = GsonConverterFactory.create(Gson())
    private val json = "application/json".toMediaType()

    @Suppress("UNCHECKED_CAST")
    private fun reader() = factory.responseBodyConverter(Message::class.java, arrayOf(), retrofit)
            as Converter<okhttp3.ResponseBody, Message>

    @Test
    fun writesAndReadsBackTheSameObject() {
        @Suppress("UNCHECKED_CAST")
        val writer = factory.requestBodyConverter(Message::class.java, arrayOf(), arrayOf(), retrofit)
                as Converter<Message, okhttp3.RequestBody>
        val body = writer.convert(Message("1", "olá"))!!
        /**
         * The request body names UTF-8 explicitly, and the non-ASCII text in the message relies on
         * that encoding to survive the round trip.
         */
        assertEquals("application/json; charset=UTF-8", body.contentType().toString())
        val sent = Buffer().also { body.writeTo(it) }.readUtf8()

        assertEquals(Message("1", "olá"), reader().convert(sent.toResponseBody(json)))
    }

    @Test
    fun rejectsContentAfterTheDocument() {
        assertThrows(IOException::class.java) {
            reader().convert("""{"id":"1","text":"a"} {"id":"2"}""".toResponseBody(json))
        }
    }
}

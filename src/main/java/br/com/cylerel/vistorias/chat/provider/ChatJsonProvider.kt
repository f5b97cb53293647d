/*
 * Lazily builds and caches one Gson for the chat code, with the chat model parser adapters, a
 * fixed date pattern and lenient parsing. Every later call returns the same instance.
 */
package br.com.cylerel.vistorias.chat.provider

import br.com.cylerel.vistorias.chat.model.Action
import br.com.cylerel.vistorias.chat.model.Message
import br.com.cylerel.vistorias.chat.model.MessageContent
import br.com.cylerel.vistorias.chat.model.json.ActionParserAdapter
import br.com.cylerel.vistorias.chat.model.json.MessageContentParserAdapter
import br.com.cylerel.vistorias.chat.model.json.MessageParserAdapter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.Strictness

object ChatJsonProvider {

    private var mGson: Gson? = null

    fun provide(): Gson {
        mGson?.let { return it }
        val gsonBuilder = GsonBuilder()
        // The registered adapters take over reading and writing of Action, Message and
        // MessageContent. Lenient strictness accepts loosely formed JSON such as unquoted names.
        mGson = gsonBuilder
            .setDateFormat("yyyy-MM-dd HH:mm:ss Z")
            .registerTypeAdapter(Action::class.java, ActionParserAdapter())
            .registerTypeAdapter(Message::class.java, MessageParserAdapter())
            .registerTypeAdapter(MessageContent::class.java, MessageContentParserAdapter())
            .setStrictness(Strictness.LENIENT)
            .create()
        return mGson ?: throw RuntimeException("Gson parser must no be null")
    }
}

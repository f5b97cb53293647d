/*
 * Models the role of a message as fixed singletons, each tied to the string it is written as, plus
 * Unknown, which keeps any other string. It is Serializable so it can be stored in Message.
 */
package br.com.cylerel.vistorias.chat.model

import java.io.Serializable

sealed class MessageType(val name: String): Serializable {

    object Request: MessageType(TYPE_REQUEST)
    object Response: MessageType(TYPE_RESPONSE)
    object Info: MessageType(TYPE_INFO)
    object Operation: MessageType(TYPE_OPERATION)
    class Unknown(name: String): MessageType(name)

    companion object {

        const val TYPE_REQUEST = "request"
        const val TYPE_RESPONSE = "response"
        const val TYPE_INFO = "info"
        const val TYPE_OPERATION = "opt"

        /**
         * Matches the exact string. Here "opt" yields Operation, although ContentType maps the
         * same string to Function. Any unlisted string gives a new Unknown holding it.
         */
        fun valueOf(name: String) = when (name) {
            Request.name -> Request
            Response.name -> Response
            Info.name -> Info
            Operation.name -> Operation
            else -> Unknown(name)
        }
    }
}

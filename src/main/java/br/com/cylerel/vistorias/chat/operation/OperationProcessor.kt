/*
 * Connects chat messages to an optional AbstractChatFunctions. process sends operation messages
 * through its reflective invoke on the IO dispatcher. The notify methods forward to its hooks, and
 * all of them do nothing when no functions object was supplied.
 */
package br.com.cylerel.vistorias.chat.operation

import app.core.AppLogger
import br.com.cylerel.vistorias.chat.model.FunctionPayload
import br.com.cylerel.vistorias.chat.model.Message
import br.com.cylerel.vistorias.chat.model.MessageType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OperationProcessor(private val functions: AbstractChatFunctions?) {

    suspend fun process(message: Message) : Boolean {
        // Any exception thrown while dispatching is logged as non-fatal and turned into false. For
        // example, a parameter count that does not match the target function makes the reflective
        // call throw.
        return withContext(Dispatchers.IO) {
            try {
                val content = message.content.payload as? FunctionPayload
                if (message.type is MessageType.Operation && content != null && functions != null) {
                    functions.invoke(
                        message.channelId,
                        content.function,
                        *content.parameters.toTypedArray()
                    )
                } else {
                    false
                }
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
                false
            }
        }
    }

    suspend fun notifyAutoCheckoutRealized(channelId: String) {
        functions?.notifyAutoCheckoutRealized(channelId)
    }

    suspend fun notifyReplyAction(channelId: String, action: String) {
        functions?.notifyAction(channelId, action)
    }

    suspend fun notifyUpdates() {
        functions?.notifyChannelUpdates()
    }
}

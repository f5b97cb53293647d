/*
 * Lets a subclass expose chat-callable operations: invoke picks a member function by name through
 * reflection, and three abstract suspend hooks deliver notifications.
 */
package br.com.cylerel.vistorias.chat.operation

import android.content.Context
import kotlin.reflect.KVisibility
import kotlin.reflect.full.memberFunctions

abstract class AbstractChatFunctions(val context: Context) {

    /**
     * Candidates exclude invoke, suspend and non-public members and any name Any also has, so
     * "toString" yields false; a missing function or a non-Boolean result also yields false.
     */
    operator fun invoke(channelId: String, name: String, vararg args: Any) : Boolean {
        return this::class.memberFunctions
            .filter { it.name != "invoke" }
            .filter { it.visibility == KVisibility.PUBLIC && !it.isSuspend }
            .filter { function -> Any::class.memberFunctions.none { it.name == function.name } }
            .firstOrNull { it.name == name }
            ?.let { it.call(this, channelId, *args) as? Boolean ?: false }
            ?: false
    }

    abstract suspend fun notifyChannelUpdates()

    abstract suspend fun notifyAutoCheckoutRealized(channelId: String)

    abstract suspend fun notifyAction(channelId: String, action: String)
}

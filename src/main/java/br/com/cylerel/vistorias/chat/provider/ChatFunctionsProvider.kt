/*
 * Instantiates the class named by className through its public constructor that takes only a
 * Context.
 */
package br.com.cylerel.vistorias.chat.provider

import android.content.Context
import br.com.cylerel.vistorias.chat.operation.AbstractChatFunctions

object ChatFunctionsProvider {

    fun provide(context: Context, className: String) : AbstractChatFunctions? {
        val clazz = Class.forName(className)
        val constructor = clazz.getConstructor(Context::class.java)
        // A class that does not extend AbstractChatFunctions gives null, while a missing class or
        // constructor throws instead.
        return constructor.newInstance(context) as? AbstractChatFunctions
    }
}

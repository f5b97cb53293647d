/*
 * Consumer that forwards each value to a replaceable listener and throws NullPointerException when
 * none is set.
 */
package app.listener

import androidx.core.util.Consumer

open class ListenerWrapper<T> : Consumer<T> {
    private var listener: Consumer<T>? = null

    fun setListener(listener: Consumer<T>?) {
        this.listener = listener
    }

    override fun accept(arg: T) {
        (listener ?: throw NullPointerException("Listener is not set.")).accept(arg)
    }
}

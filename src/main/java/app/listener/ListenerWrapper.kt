package app.listener

import e1.a_2

open class ListenerWrapper<T> : a_2<T> {
    private var listener: a_2<T>? = null

    fun setListener(listener: a_2<T>?) {
        this.listener = listener
    }

    override fun accept(arg: T) {
        (listener ?: throw NullPointerException("Listener is not set.")).accept(arg)
    }
}

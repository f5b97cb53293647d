/*
 * Wraps a lambda as a LiveData Observer that calls it with each value; two wrappers are equal, and
 * hash alike, when their functions are equal.
 */
package br.com.cylerel.vistorias.ui.inspectionable.add

import androidx.lifecycle.Observer

internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionObserver<*> && function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}

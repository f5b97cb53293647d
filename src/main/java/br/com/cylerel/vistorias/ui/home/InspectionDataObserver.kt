/*
 * Generic version of the inspection observer. It forwards each value of type T to a wrapped
 * lambda, and it compares and hashes by that lambda, so wrappers of one function are equal.
 */
package br.com.cylerel.vistorias.ui.home

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class InspectionDataObserver<T>(
    private val function: (T) -> Unit,
) : Observer<T>, FunctionAdapter {
    override val functionDelegate: Function<*>
        get() = function

    override fun onChanged(value: T) = function(value)
    override fun equals(other: Any?): Boolean {
        val thisFunction = functionDelegate

        return other is Observer<*> && other is FunctionAdapter && thisFunction == other.functionDelegate
    }

    override fun hashCode(): Int = functionDelegate.hashCode()
}

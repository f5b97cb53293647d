/*
 * Wraps a lambda as a LiveData observer of Inspection and forwards each change to it. Equality and
 * hash code come from the wrapped function, so two wrappers of the same function count as one
 * observer.
 */
package br.com.cylerel.vistorias.ui.home

import androidx.lifecycle.Observer
import br.com.cylerel.vistorias.database.model.Inspection
import kotlin.jvm.internal.FunctionAdapter

internal class InspectionBuildingObserver(
    private val function: (Inspection?) -> Unit,
) : Observer<Inspection?>, FunctionAdapter {
    override val functionDelegate: Function<*>
        get() = function

    override fun onChanged(value: Inspection?) = function(value)

    override fun equals(other: Any?): Boolean {
        val thisFunction = functionDelegate

        return other is Observer<*> && other is FunctionAdapter && thisFunction == other.functionDelegate
    }

    override fun hashCode(): Int = functionDelegate.hashCode()
}

package app.inspection.rename

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(
    private val function: (Boolean) -> Unit
) : Observer<Boolean>, FunctionAdapter {
    override val functionDelegate: Function<*>
        get() = function
    /**
     * Equality follows the wrapped function, so two wrappers of the same lambda match, for example
     * in removeObserver.
     */
    override fun equals(other: Any?): Boolean = other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
    override fun hashCode(): Int = functionDelegate.hashCode()
    override fun onChanged(value: Boolean) = function(value)
}

/*
 * Adapts a Boolean callback into a LiveData Observer that passes each new value straight to that
 * callback.
 */
package app.inspection.rename

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(
    private val function: (Boolean) -> Unit
) : Observer<Boolean>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function
    /**
     * Two wrappers around the same function compare equal, and hashCode follows that same
     * function.
     */
    override fun equals(other: Any?): Boolean = other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun onChanged(value: Boolean) = function(value)
}

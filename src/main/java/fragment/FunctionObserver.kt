/*
 * Wraps a plain function as a LiveData Observer for method references.
 */
package fragment

import androidx.lifecycle.Observer

internal class FunctionObserver<T>(private val function: (T) -> Unit): Observer<T> {
    override fun onChanged(value: T) {
        function.invoke(value)
    }

}

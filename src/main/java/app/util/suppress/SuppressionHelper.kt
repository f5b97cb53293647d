/*
 * Attaches suppressed exceptions through reflection, so the call does nothing when no matching
 * addSuppressed method was found. It also exposes the default Random behind an overridable method.
 */
package app.util.suppress

import java.lang.reflect.Method
import kotlin.random.Random

open class SuppressionHelper {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun getRandom(): Random = Random

    private object SuppressedMethods {
        @JvmField
        val addSuppressedMethod: Method?
        @JvmField
        val getSuppressedMethod: Method?

        init {
            // The lookup runs once, when the nested object is first used, and scans Throwable's
            // public methods.
            val methods: Array<out Method> =
                Throwable::class.java.methods
            addSuppressedMethod = methods.firstOrNull {
                it.name == "addSuppressed" && it.parameterTypes.single() == Throwable::class.java
            }
            getSuppressedMethod = methods.firstOrNull { it.name == "getSuppressed" }
        }
    }
}

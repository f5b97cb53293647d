package reflect

import kotlin.reflect.KParameter

interface Callable<out R> {
    /** Calls this callable with the given positional arguments. */
    public fun call(vararg args: Any?): R
    public fun callBy(args: Map<KParameter, Any?>): R
    public fun getName(): String
    public fun getParameters(): List<KParameter>
    public val isSuspend: Boolean
}

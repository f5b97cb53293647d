/*
 * Callable that is also a Kotlin Function returning R.
 */
package reflect

public interface FunctionInfo<out R> : Callable<R>, Function<R>

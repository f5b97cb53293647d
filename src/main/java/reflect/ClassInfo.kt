/*
 * Reflection interface describing a class: its names, an instance check, its callable members, its
 * constructors and an isValue flag.
 */
package reflect

import kotlin.reflect.KAnnotatedElement
import kotlin.reflect.KClassifier

public interface ClassInfo<out T : Any> : KAnnotatedElement, KClassifier {
    val qualifiedName: String?

    val simpleName: String?
    fun isInstance(value: Any?): Boolean
    val members: Collection<Callable<*>>
    val constructors: Collection<FunctionInfo<T>>
    val isValue: Boolean
}

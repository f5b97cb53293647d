package reflect

public interface ClassInfo<out T : Any> : Annotated, Classifier {
    val qualifiedName: String?

    val simpleName: String?
    fun isInstance(value: Any?): Boolean
    val members: Collection<Callable<*>>
    val constructors: Collection<FunctionInfo<T>>
    val isValue: Boolean
}

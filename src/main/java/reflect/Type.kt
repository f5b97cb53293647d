package reflect

public interface Type {
    val arguments: List<TypeArgument>
    val classifier: Classifier?
}

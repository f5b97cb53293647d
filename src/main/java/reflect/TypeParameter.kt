package reflect

import kotlin.reflect.KVariance

public interface TypeParameter : Classifier {
    val name: String
    val upperBounds: List<Type>
    val variance: KVariance
}

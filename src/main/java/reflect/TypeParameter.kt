/*
 * Type parameter classifier with its name, upper bound types and variance.
 */
package reflect

import kotlin.reflect.KClassifier
import kotlin.reflect.KVariance

public interface TypeParameter : KClassifier {
    val name: String
    val upperBounds: List<Type>
    val variance: KVariance
}

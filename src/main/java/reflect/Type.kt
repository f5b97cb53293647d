/*
 * Type described by its classifier, if any, and its type argument projections.
 */
package reflect

import kotlin.reflect.KClassifier
import kotlin.reflect.KTypeProjection

public interface Type {
    val arguments: List<KTypeProjection>
    val classifier: KClassifier?
}

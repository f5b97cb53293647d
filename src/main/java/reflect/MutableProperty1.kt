/*
 * Property with one receiver whose setter is invocable as (T, V) -> Unit.
 */
package reflect

public interface MutableProperty1<T, V> : Property1<T, V>, MutableProperty<V> {
    override val setter: Setter<T, V>

    public interface Setter<T, V> : MutableProperty.Setter<V>, (T, V) -> Unit
}

/*
 * Property without a receiver whose setter is invocable as (V) -> Unit.
 */
package reflect

public interface MutableProperty0<V> : Property0<V>, MutableProperty<V> {
    override val setter: Setter<V>

    public interface Setter<V> : MutableProperty.Setter<V>, (V) -> Unit
}

/*
 * Property read with two receivers; it and its getter both act as (D, E) -> V.
 */
package reflect

public interface Property2<D, E, out V> : Property<V>, (D, E) -> V {
    fun get(receiver1: D, receiver2: E): V
    override val getter: Getter<D, E, V>

    public interface Getter<D, E, out V> : Property.Getter<V>,
        (D, E) -> V
}

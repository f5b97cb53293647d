/*
 * Property read from one receiver; it and its getter act as (T) -> V.
 */
package reflect

public interface Property1<T, out V> : Property<V>, (T) -> V {
    fun get(receiver: T): V
    override val getter: Getter<T, V>

    public interface Getter<T, out V> : Property.Getter<V>,
        (T) -> V
}

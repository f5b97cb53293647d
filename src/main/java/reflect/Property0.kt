/*
 * Property without a receiver; it and its getter both act as () -> V.
 */
package reflect

public interface Property0<out V> : Property<V>, () -> V {
    fun get(): V
    override val getter: Getter<V>

    public interface Getter<out V> : Property.Getter<V>,
        () -> V
}

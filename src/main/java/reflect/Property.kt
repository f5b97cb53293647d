/*
 * Callable property whose getter is a FunctionInfo that links back to the property through
 * Accessor.property.
 */
package reflect

public interface Property<out V> : Callable<V> {
    val getter: Getter<V>

    public interface Accessor<out V> {
        public val property: Property<V>
    }

    public interface Getter<out V> : Accessor<V>,
        FunctionInfo<V>
}

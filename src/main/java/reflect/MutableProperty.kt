/*
 * Property with a setter that is a FunctionInfo returning Unit.
 */
package reflect

public interface MutableProperty<V> : Property<V> {
    val setter: Setter<V>

    public interface Setter<V> : Property.Accessor<V>,
        FunctionInfo<Unit>
}

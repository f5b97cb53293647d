/*
 * An item consumer that can also report whether an item is accepted.
 */
package app.data;

import streams.ItemConsumer;

public interface ItemFilter<T> extends ItemConsumer<T>
{
    boolean accepts(T item);
}

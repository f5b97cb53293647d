/*
 * Supplies a ValueStream holding values of type T.
 */
package app.data;

import streams.ValueStream;

public interface ValueProvider<T> {
    ValueStream<T> getValue();
}

/*
 * Supplies a ListStream of items of type T.
 */
package app.data;

import streams.ListStream;

public interface ListProvider<T> {
    ListStream<T> getList();
}

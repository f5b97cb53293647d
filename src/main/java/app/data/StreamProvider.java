/*
 * Supplies a DataStream of items of type T.
 */
package app.data;

import streams.DataStream;

public interface StreamProvider<T> {
    DataStream<T> getStream();
}

package streams

/** Sources the app/data providers hand out: a data stream, a list stream, a value stream, and a consumer of items. */
interface DataStream<T>

interface ListStream<T>

interface ValueStream<T>

interface ItemConsumer<T>

package io.okio

/** Returns a new [BlackholeSink]. */
internal fun blackholeSink(): Sink = BlackholeSink()

/** Returns a [RealBufferedSink] wrapping this. */
internal fun Sink.bufferedSink(): BufferedSink {
  // Each call creates a new wrapper, so wrapping one sink twice gives two separate buffers.
  return RealBufferedSink(this)
}

/** Returns a [RealBufferedSource] wrapping this. */
internal fun Source.bufferedSource(): BufferedSource {
  return RealBufferedSource(this)
}

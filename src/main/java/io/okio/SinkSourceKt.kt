package io.okio

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket

/** Returns a new blackhole [Sink]. */
public fun blackhole(): Sink = blackholeSink()

/** Returns a [BufferedSink] wrapping [sink]. */
public fun bufferedSink(sink: Sink): BufferedSink = sink.bufferedSink()

/** Returns a [BufferedSource] wrapping [source]. */
public fun bufferedSource(source: Source): BufferedSource = source.bufferedSource()

/**
 * Plain-function form of the AssertionError extension of the same name, so it can be called
 * without receiver syntax. The result is always the extension's result.
 */
public fun isAndroidGetsocketnameError(error: AssertionError): Boolean =
  error.isAndroidGetsocketnameError()

/** Returns a sink for [file], appending to it if [append] is true. */
public fun appendingSink(file: File, append: Boolean = false): Sink = file.appendingSink(append)

/** Returns a sink for [stream]. */
public fun sink(stream: OutputStream): Sink = stream.sink()

/** Returns a sink for [socket]. */
@Throws(IOException::class)
public fun sink(socket: Socket): Sink = socket.sink()

/** Returns a source for [file]. */
public fun source(file: File): Source = file.source()

/** Returns a source for [stream]. */
public fun source(stream: InputStream): Source = stream.source()

/** Returns a source for [socket]. */
@Throws(IOException::class)
public fun source(socket: Socket): Source = socket.source()

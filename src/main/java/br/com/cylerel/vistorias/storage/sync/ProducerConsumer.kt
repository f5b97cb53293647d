package br.com.cylerel.vistorias.storage.sync

import app.core.AppLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.delay

/**
 * Polls [next] for items and hands them on through a channel of [capacity]; when a poll finds none it waits
 * [delayMillis] before the next one.
 */
@OptIn(ExperimentalCoroutinesApi::class)
fun <T> CoroutineScope.createProducer(
    name: String,
    capacity: Int,
    delayMillis: () -> Long,
    next: suspend () -> List<T>
): ReceiveChannel<T> = produce(capacity = capacity) {
    while (true) {
        val items = next()
        AppLogger.logDebug("RV/Syncer", "$name: ${items.size} queued")
        for (item in items) send(item)
        if (items.isEmpty()) delay(delayMillis())
    }
}

/**
 * Takes the producer's items one by one until it is closed; a failed item is logged and the next one taken.
 */
suspend fun <T> createConsumer(name: String, producer: ReceiveChannel<T>, consume: suspend (T) -> Any?) {
    for (item in producer) {
        try {
            consume(item)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.logError("RV/Syncer", "$name: $item failed: ${e.message}")
            AppLogger.logNonFatal(e)
        }
    }
}

/*
 * Walks a persistent set in insertion order, starting at the given element and following each
 * node's next link through the map.
 */
package app.collections.persistent

import java.util.ConcurrentModificationException
import java.util.NoSuchElementException

internal open class PersistentSetIterator<E>(
    startElement: Any?,
    private val map: Map<E, PersistentNode>
) : Iterator<E> {

    private var nextElement = startElement
    private var index: Int = 0

    private fun ensureHasNext() {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
    }

    override fun hasNext(): kotlin.Boolean {
        // Stops after map.size elements, so the link read from the last node is never looked up
        // and its value does not matter.
        return index < map.size
    }

    override fun next(): E {
        ensureHasNext()

        val currentElement = nextElement

        index++

        val node = map[currentElement as E] ?: throw ConcurrentModificationException(
            "Hash code of an element ($currentElement) has changed after it was added to the persistent set."
        )

        // Follow the link to the element added after the current one
        nextElement = node.next()

        return currentElement as E
    }
}

package app.collections.persistent

import app.util.counter.EmptyNode
import l0.d_2

/**
 * Persistent set that keeps insertion order: each element is linked to its
 * previous and next element through a [PersistentNode].
 */
internal class LinkedPersistentSet<E>(
    private val firstElement: Any?,
    private val lastElement: Any?,
    private val hashMap: d_2<E, PersistentNode>,
) : AbstractSet<E>(), k0.g_2<E> {

    companion object {
        /**
         * Shared empty instance. EmptyNode stands in for the absent first and last elements. The
         * unchecked cast in emptySet holds because an empty set contains no E.
         */
        private val EMPTY = LinkedPersistentSet<Any?>(EmptyNode, EmptyNode, d_2.s.a())

        /**
         * Returns the empty set.
         */
        fun <E> emptySet(): k0.g_2<E> {
            return EMPTY as k0.g_2<E>
        }
    }

    override val size: Int
        get() = hashMap.size

    override fun contains(element: E): Boolean {
        return hashMap.containsKey(element)
    }

    override fun iterator(): kotlin.collections.Iterator<E> {
        return PersistentSetIterator(firstElement, hashMap)
    }

    /**
     * An element already present returns this unchanged, so it keeps its original position in the
     * order.
     */
    override fun add(element: E): k0.g_2<E> {
        if (hashMap.containsKey(element)) {
            return this
        }

        if (isEmpty()) {
            val map = hashMap.r(element, PersistentNode())
            return LinkedPersistentSet(element, element, map)
        } else {
            // The old last node is linked forward to the new element and the new node back to it,
            // so iteration follows insertion order.
            val lastElement = this.lastElement as E

            val last = hashMap[lastElement]!!

            var map = hashMap.r(lastElement, last.withNext(element))
            map = map.r(element, PersistentNode(lastElement))

            return LinkedPersistentSet(firstElement, element, map)
        }
    }

    /**
     * An unknown element returns this. Otherwise the neighbours are linked to each other, and
     * first or last moves to a neighbour when the removed element was at an end.
     */
    override fun remove(element: E): k0.g_2<E> {
        val node = hashMap[element] ?: return this

        // Remove the specified element from the node map
        var map = hashMap.s(element)

        // Update the prev node of the current element
        if (node.hasPrev()) {
            val before = map[node.prev() as E]!!
            map = map.r(node.prev() as E, before.withNext(node.next()))
        }

        // Update the next node of the current element
        if (node.hasNext()) {
            val after = map[node.next() as E]!!
            map = map.r(node.next() as E, after.withPrev(node.prev()))
        }

        val newFirst = if (node.hasPrev()) firstElement else node.next()
        val newLast = if (node.hasNext()) lastElement else node.prev()

        return LinkedPersistentSet(newFirst, newLast, map)
    }
}

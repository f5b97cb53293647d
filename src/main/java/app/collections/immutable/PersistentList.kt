/*
 * List contract in which every change operation returns a PersistentList rather than Unit or
 * Boolean, while builder() hands out a mutable list whose build() yields a PersistentList again.
 */
package app.collections.immutable

interface PersistentList<E> : ImmutableList<E>, ImmutableCollection<E> {
    fun add(index: Int, element: E): PersistentList<E>

    fun add(element: E): PersistentList<E>

    fun addAll(elements: Collection<E>): PersistentList<E>

    fun builder(): PersistentListBuilder<E>

    fun remove(element: E): PersistentList<E>

    fun removeAll(elements: Collection<E>): PersistentList<E>

    fun removeAt(index: Int): PersistentList<E>

    fun removeMatching(predicate: (E) -> Boolean): PersistentList<E>

    fun set(index: Int, element: E): PersistentList<E>

    interface PersistentListBuilder<E> : MutableList<E>, MutableCollection<E> {
        fun build(): PersistentList<E>
    }
}

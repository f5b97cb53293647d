/*
 * Set contract whose add and remove each return a PersistentSet instead of a Boolean.
 */
package app.collections.immutable

interface PersistentSet<E>: ImmutableSet<E>, ImmutableCollection<E> {
    fun add(element: E): PersistentSet<E>

    fun remove(element: E): PersistentSet<E>
}

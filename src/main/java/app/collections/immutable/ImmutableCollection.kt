/*
 * Read-only collection marker that both the immutable list and set interfaces extend.
 */
package app.collections.immutable

interface ImmutableCollection<out E>: Collection<E>

/*
 * Read-only set contract that also counts as an ImmutableCollection.
 */
package app.collections.immutable

interface ImmutableSet<out E>: Set<E>, ImmutableCollection<E>

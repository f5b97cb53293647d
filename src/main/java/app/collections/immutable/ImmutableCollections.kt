/*
 * Top-level factories for empty persistent lists and sets, callable from Java as static methods of
 * the ImmutableCollections class.
 */
@file:JvmName("ImmutableCollections")

package app.collections.immutable

import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableList.j_2

fun <E> emptyImmutableList(): PersistentList<E>
        = j_2.b()

fun <E> emptyImmutableSet(): PersistentSet<E>
        = m0.b_2.z.a()

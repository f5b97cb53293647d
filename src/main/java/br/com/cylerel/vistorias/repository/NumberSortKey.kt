/*
 * Sort-key function that returns a media item's order for use in comparators.
 */
package br.com.cylerel.vistorias.repository

import media.Media

object NumberSortKey : Function1<Media, Comparable<*>?> {
    override fun invoke(it: Media): Comparable<*>? = it.order
}

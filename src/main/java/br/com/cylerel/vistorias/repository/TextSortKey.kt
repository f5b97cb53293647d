/*
 * Sort-key function that returns a media item's label, which may be null.
 */
package br.com.cylerel.vistorias.repository

import media.Media

object TextSortKey : Function1<Media, Comparable<*>?> {
    override fun invoke(it: Media): Comparable<*>? = it.label
}

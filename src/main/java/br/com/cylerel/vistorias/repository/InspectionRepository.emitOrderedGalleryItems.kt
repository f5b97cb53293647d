package br.com.cylerel.vistorias.repository

import androidx.lifecycle.LiveDataScope
import br.com.cylerel.vistorias.model.MediaPair

suspend fun LiveDataScope<List<MediaPair>>.emitOrderedGalleryItems(
    items: List<MediaPair>,
) {
    // Items without an order go last; ties are broken by label
    emit(items.sortedWith(compareBy<MediaPair>({ it.media?.order ?: Int.MAX_VALUE }, { it.media?.label })))
}

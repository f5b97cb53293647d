/*
 * Clears the gallery by emitting an empty list of media pairs to the LiveData observers.
 */
package br.com.cylerel.vistorias.repository

import androidx.lifecycle.LiveDataScope
import br.com.cylerel.vistorias.model.MediaPair

suspend fun LiveDataScope<List<MediaPair>>.closeGalleryItems() {
    emit(listOf<MediaPair>())
}

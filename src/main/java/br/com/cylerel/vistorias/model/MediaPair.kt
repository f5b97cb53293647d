/*
 * Pairs a media item with its previous media; areEqual compares two lists position by position,
 * using identifier and flagged state on both sides.
 */
package br.com.cylerel.vistorias.model

import media.Media

class MediaPair(val media: Media?, val previousMedia: Media?) {
    companion object {
        fun areEqual(l1: List<MediaPair>?, l2: List<MediaPair>?): Boolean {
            // Null lists never compare equal, not even two nulls, but two empty lists do.
            if (l1 == null || l2 == null || l1.size != l2.size) {
                return false
            }
            for (i in 0 until l1.size) {
                if (l1[i].previousMedia?.identifier != l2[i].previousMedia?.identifier) return false
                if (l1[i].media?.identifier != l2[i].media?.identifier) return false
                if (l1[i].previousMedia?.isFlagged() != l2[i].previousMedia?.isFlagged()) return false
                if (l1[i].media?.isFlagged() != l2[i].media?.isFlagged()) return false
            }
            return true
        }
    }
}

package br.com.cylerel.vistorias.signature.ui

import android.graphics.Bitmap

/**
 * Any Exception while saving yields false instead of propagating; envelopeId and signeeId must
 * already be set.
 */
suspend fun EnvelopeViewModel.saveSignatureSucceeds(bitmap: Bitmap): Boolean {
    return try {
        repository.saveSignature(envelopeId!!, signeeId!!, bitmap, location)
        true
    } catch (e: Exception) {
        false
    }
}

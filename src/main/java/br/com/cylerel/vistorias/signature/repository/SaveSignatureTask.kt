package br.com.cylerel.vistorias.signature.repository

import android.graphics.Bitmap
import app.storage.BitmapUtils
import java.io.File
import java.io.FileOutputStream

/**
 * An internal task that scales [bitmap] to 1000x300 and compresses it into a JPEG file [newFile].
 */
internal class SaveSignatureTask(private val newFile: File, private val bitmap: Bitmap) {

    /**
     * Returns the compress result; false means encoding failed. The input bitmap is recycled
     * whenever scaling produced a new one, so callers must not reuse it.
     */
    fun run(): Boolean {
        return FileOutputStream(newFile).use {
            BitmapUtils.BitmapTransform.scaleBitmap(bitmap, 1000, 300, true, false)
                .apply { if (this != bitmap) bitmap.recycle() }
                .compress(Bitmap.CompressFormat.JPEG, 100, it)
        }
    }
}

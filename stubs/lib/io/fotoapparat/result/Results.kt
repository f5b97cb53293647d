// Stand-in for Fotoapparat's results (the library is not served): a value that arrives later, handed to its
// callback on the main thread, and a taken photo that can be saved to a file.
package io.fotoapparat.result

import android.os.Handler
import android.os.Looper
import app.exif.ExifOrientationWriter
import io.fotoapparat.exception.FileSaveException
import java.io.File
import java.io.IOException

class PendingResult<T> {
    private var done = false
    private var value: T? = null
    private val callbacks = mutableListOf<(T?) -> Unit>()

    /** Calls [callback] with the value, or with null when producing it failed. */
    fun whenAvailable(callback: (T?) -> Unit) {
        if (done) post(callback) else callbacks += callback
    }

    internal fun complete(result: T?) {
        value = result
        done = true
        callbacks.forEach(::post)
        callbacks.clear()
    }

    private fun post(callback: (T?) -> Unit) {
        val result = value
        Handler(Looper.getMainLooper()).post { callback(result) }
    }
}

/** The JPEG a camera delivered, and the rotation that shows it upright. */
class Photo(val encodedImage: ByteArray, val rotationDegrees: Int)

class PhotoResult internal constructor(private val photo: PendingResult<Photo>) {
    /** Writes the JPEG to [file] with its rotation in the EXIF data; null when the camera gave no photo or writing failed. */
    fun saveToFile(file: File): PendingResult<Unit> {
        val saved = PendingResult<Unit>()
        photo.whenAvailable { taken ->
            saved.complete(taken?.let {
                try {
                    file.writeBytes(it.encodedImage)
                    ExifOrientationWriter.writeRotation(file, it.rotationDegrees)
                } catch (e: IOException) {
                    null
                } catch (e: FileSaveException) {
                    null
                }
            })
        }
        return saved
    }
}

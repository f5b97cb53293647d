/*
 * Stores a capture rotation in an existing image file by rewriting its EXIF orientation tag in
 * place. An IOException surfaces as FileSaveException.
 */
package app.exif

import androidx.exifinterface.media.ExifInterface

import io.fotoapparat.exception.FileSaveException

import java.io.File
import java.io.IOException

internal object ExifOrientationWriter : ExifWriter {

    override fun writeRotation(file: File, rotationDegrees: Int) {
        try {
            val exifInterface = ExifInterface(file.path)
            val rotation = toExifOrientation(rotationDegrees)
            exifInterface.apply {
                setAttribute(ExifInterface.TAG_ORIENTATION, rotation.toString())
                // Without saveAttributes the new tag stays in memory and the file is unchanged.
                saveAttributes()
            }
        } catch (e: IOException) {
            throw FileSaveException(e)
        }
    }

    /**
     * The rotation is inverted first. For example, 90 gives (360-90)%360=270, which maps to
     * ROTATE_270, and 0 gives 360%360=0, which maps to NORMAL. Values that do not land on 90, 180
     * or 270 fall back to NORMAL.
     */
    private fun toExifOrientation(rotationDegrees: Int): Int = when ((360 - rotationDegrees) % 360) {
        90 -> ExifInterface.ORIENTATION_ROTATE_90
        180 -> ExifInterface.ORIENTATION_ROTATE_180
        270 -> ExifInterface.ORIENTATION_ROTATE_270
        else -> ExifInterface.ORIENTATION_NORMAL
    }
}

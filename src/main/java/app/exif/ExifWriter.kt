/*
 * A contract for writing a rotation in degrees into an image file.
 */
package app.exif

import java.io.File

interface ExifWriter {
    fun writeRotation(file: File, rotationDegrees: Int)
}

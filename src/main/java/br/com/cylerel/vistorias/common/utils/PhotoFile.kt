package br.com.cylerel.vistorias.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.location.Location
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.exifinterface.media.ExifInterface
import br.com.cylerel.vistorias.common.DrawableIds
import imaging.BitmapUtils
import imaging.StorageUtils
import app.core.AppLogger
import java.io.File
import java.security.InvalidParameterException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.absoluteValue
import kotlin.math.roundToInt

class PhotoFile private constructor(
    val file: File,
    val dateTaken: Date,
    private val bitmap: Bitmap
) {
    /**
     * Deletes only the written output JPEG, never the Builder's source file, and returns false if
     * it is not removed.
     */
    fun deleteFile(): Boolean {
        return file.delete()
    }

    class Builder(private val context: Context, private val file: File) {
        private var width: Int? = null
        private var height: Int? = null
        private var location: Location? = null
        private var compress: Boolean = true
        private var withTimeStamp: Boolean = true

        /**
         * Returns null when decoding fails; otherwise returns the bitmap rotated to match the EXIF
         * orientation. Flipped or transposed orientations map to 0 and are left as they are.
         */
        private fun loadBitmap(): Bitmap? {
            return (width to height)
                .let { (width, height) ->
                    if (width != null && height != null) {
                        BitmapUtils.decodeSampledBitmap(file.absolutePath, width, height, false, false)
                    } else {
                        BitmapFactory.decodeFile(
                            file.absolutePath,
                            BitmapFactory.Options().apply {
                                // The bitmap must be mutable for the canvas drawing and for the
                                // mutability check in build().
                                inMutable = true
                            }
                        )
                    }
                }
                ?.let { bitmap ->
                    BitmapUtils.let { helper ->
                        helper.getOrientation(file.absolutePath)
                            .let {
                                when (it) {
                                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                                    else -> 0
                                }
                            }
                            .let { if (it != 0) helper.rotate(bitmap, it) else bitmap }
                    }
                }
        }

        /**
         * Draws onto the given bitmap in place and returns that same object: a logo to the left of
         * a rounded box holding the date, placed 25 px in from the bottom-right corner.
         */
        private fun drawWatermark(context: Context, bitmap: Bitmap, date: Date): Bitmap {
            val canvas = Canvas(bitmap)
            val timestamp = SimpleDateFormat(
                " dd/MM/yyyy HH:mm ", Locale.US
            ).format(date)

            val paint = Paint().apply {
                isAntiAlias = true
                textSize = 24f
                color = Color.BLACK
                typeface = Typeface.SANS_SERIF
            }
            val textLength = paint.measureText(timestamp)
            val textSize = paint.textSize

            // With a 1000x800 bitmap and text 200 px wide at size 24, x=975, y=775, rx=775 and
            // ry=751 bound the text before padding.
            val x = bitmap.width - 25f
            val y = bitmap.height - 25f
            val rx = x - textLength
            val ry = y - textSize

            // The outer rectangle is 10 px wider on each side and the inner one 7.5 px, leaving a
            // 2.5 px black border: 765..985 against 767.5..982.5 in the example.
            val padding = 15f / 2
            val shadowOffset = 2.5f

            /** Draw the logo to the watermark */
            ContextCompat
                .getDrawable(context, DrawableIds.watermarkLogo)
                ?.let { it.toBitmap() }
                ?.let { logo ->
                    val height = bitmap.height - logo.height - 15f
                    // The logo's bottom sits 15 px above the image bottom, and its right edge is
                    // 25 px left of rx, so it stays clear of the box starting at rx - 10.
                    val extraShiftRight = 25f

                    canvas.drawBitmap(
                        logo, rx - logo.width - extraShiftRight, height, paint
                    )
                }

            canvas.drawRoundRect(
                RectF(
                    rx - (padding + shadowOffset),
                    ry - (padding + shadowOffset),
                    x + (padding + shadowOffset),
                    y + (padding + shadowOffset)
                ), 16f, 16f, paint
            )
            paint.color = Color.WHITE
            canvas.drawRoundRect(RectF(rx - padding, ry - padding, x + padding, y + padding),
                13.333333f,
                13.333333f,
                paint
            )
            // The baseline 2.7 px above y (772.3 in the example) keeps the text inside the white
            // box.
            paint.color = Color.BLACK
            canvas.drawText(timestamp, rx, y - 2.7f, paint)

            return bitmap
        }

        /**
         * Each call stamps the current time and decodes the source again, then writes a new file.
         * It throws if decoding fails, the bitmap is immutable, or the output is missing.
         */
        fun build(): PhotoFile {
            val timeTaken = Date()
            val loadedBitmap = loadBitmap()
            // Canvas drawing needs a mutable bitmap; the check runs even when stamping is off.
            if (loadedBitmap == null || !loadedBitmap.isMutable) {
                throw InvalidParameterException("src bitmap must be mutable")
            }

            val photoBitmap =
                if (withTimeStamp) drawWatermark(context, loadedBitmap, timeTaken) else loadedBitmap
            val outputFile = File("${StorageUtils.getPhotosDirectory()}/still-${System.currentTimeMillis()}.jpg")

            // Quality is 90 when compress is set and 100 otherwise; use closes the stream even if
            // compression throws.
            outputFile.outputStream().use {
                photoBitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    if (compress) 90 else 100,
                    it
                )
            }

            // The file is checked before the EXIF writes below, which reopen it by path.
            if (!outputFile.exists() || outputFile
                    .name
                    .substring(outputFile.name.lastIndexOf(".")) != ".jpg"
            ) {
                throw RuntimeException(
                    "Error saving photo taken:" +
                            " $outputFile(exists? ${outputFile.exists()}, file name: ${outputFile.name})"
                )
            }

            // Orientation is reset to normal because loadBitmap already rotated the pixels.
            writeExifAttributes(
                outputFile,
                "Copyright" to "Acme Surveys",
                "Orientation" to ExifInterface.ORIENTATION_NORMAL,
                "DateTime" to SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss",
                    Locale.US
                ).format(timeTaken)
            )
            location?.let { addExifLocation(outputFile, it) }

            return PhotoFile(outputFile, timeTaken, photoBitmap)
        }

        /**
         * Each setter returns this for chaining and only affects a later build().
         */
        fun setCompress(compress: Boolean): Builder {
            this.compress = compress
            return this
        }

        fun setLocation(location: Location?): Builder {
            this.location = location
            return this
        }

        fun setSize(width: Int, height: Int): Builder {
            this.width = width
            this.height = height
            return this
        }

        fun setWithTimeStamp(withTimeStamp: Boolean): Builder {
            this.withTimeStamp = withTimeStamp
            return this
        }

        companion object {
            /**
             * Each value is stored as its string form. Any exception from opening, setting or
             * saving is logged and swallowed, so callers cannot tell whether the tags were
             * written.
             */
            fun writeExifAttributes(file: File, vararg attrs: Pair<String, Any>) {
                try {
                    with(ExifInterface(file.absolutePath)) {
                        attrs.forEach {
                            setAttribute(it.first, "${it.second}")
                        }
                        saveAttributes()
                    }
                } catch (exception: Exception) {
                    AppLogger.logDebug("RV-Exif", "Error saving EXIF attributes.")
                    AppLogger.logNonFatal(exception)
                }
            }

            fun addExifLocation(file: File, location: Location) {
                // Converts decimal degrees to the EXIF rational "deg/1,min/1,sec/100000" form
                fun toDMS(value: Double): String {
                    // For -45.2575, convert gives -45:15:27, which yields deg 45, min 15 and sec
                    // 2700000, so "45/1,15/1,2700000/100000". The sign goes to the Ref tags, and
                    // the comma replace covers decimal-comma locales.
                    val parts = Location.convert(value, Location.FORMAT_SECONDS).split(":")
                    val deg = parts[0].toInt().absoluteValue
                    val min = parts[1]
                    val sec = (parts[2].replace(',', '.').toDouble() * 100000L).roundToInt()

                    return "${deg}/1,${min}/1,${sec}/100000"
                }

                // A latitude of exactly 0 gets Ref S and a longitude of 0 gets W, because the
                // tests are strictly greater than zero.
                try {
                    writeExifAttributes(
                        file,
                        "GPSLatitude" to toDMS(location.latitude),
                        "GPSLongitude" to toDMS(location.longitude),
                        "GPSLatitudeRef" to if (location.latitude > .0) "N" else "S",
                        "GPSLongitudeRef" to if (location.longitude > .0) "E" else "W"
                    )
                } catch (exception: Exception) {
                    // writeExifAttributes catches its own errors, so this mainly covers parsing
                    // failures in toDMS.
                    AppLogger.logNonFatal(exception)
                }
            }
        }
    }

}

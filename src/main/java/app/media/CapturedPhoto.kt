package app.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.location.Location
import androidx.exifinterface.media.ExifInterface
import app.core.AppLogger
import app.bitmap.toBitmap
import androidx.core.content.ContextCompat as ContextColors
import app.storage.BitmapUtils
import app.storage.StoragePaths
import br.com.cylerel.vistorias.common.FirstResourceIds
import java.io.File
import java.security.InvalidParameterException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.absoluteValue
import kotlin.math.roundToInt

/**
 * Only Builder.build() creates instances. file is the newly written JPEG, not the source file
 * passed to the Builder.
 */
class CapturedPhoto private constructor(
    val file: File,
    val date: Date,
    private val bitmap: Bitmap
) {
    /**
     * Deletes the processed JPEG. Returns false when the file could not be deleted, for example
     * when it no longer exists.
     */
    fun deleteFile(): Boolean = file.delete()

    /**
     * Defaults are full resolution, JPEG quality 90, a drawn timestamp and no GPS tags. Each
     * setter returns the same Builder so calls can be chained before build().
     */
    class Builder(private val context: Context, private val file: File) {
        private var width: Int? = null
        private var height: Int? = null
        private var location: Location? = null
        private var compress = true
        private var withTimestamp = true

        fun setTimestamp(withTimeStamp: Boolean): Builder {
            this.withTimestamp = withTimeStamp
            return this
        }

        fun setCompress(compress: Boolean): Builder {
            this.compress = compress
            return this
        }

        fun setLocation(location: Location?): Builder {
            this.location = location
            return this
        }

        // Both dimensions are set together. loadBitmap uses the scaled decode only when both are
        // non-null.
        fun setResolution(width: Int, height: Int): Builder {
            this.width = width
            this.height = height
            return this
        }

        // Returns null when the file cannot be decoded. The full-size path asks BitmapFactory for
        // a mutable bitmap because build() rejects immutable ones and drawWatermark paints onto
        // the bitmap in place.
        private fun loadBitmap(): Bitmap? {
            var bitmap = if (width == null || height == null) {
                val opts = BitmapFactory.Options().apply {
                    inMutable = true
                }
                BitmapFactory.decodeFile(file.absolutePath, opts)
            } else {
                BitmapUtils.decodeScaledBitmap(
                    file.absolutePath,
                    width!!,
                    height!!,
                    fitInside = false,
                    useCache = false
                )
            }

            bitmap?.let {
                val orientation = BitmapUtils.getExifOrientation(file.absolutePath)
                // 90°, 180° and 270° EXIF rotations are applied to the pixels. Other orientations
                // stay as decoded.
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90 ||
                    orientation == ExifInterface.ORIENTATION_ROTATE_180 ||
                    orientation == ExifInterface.ORIENTATION_ROTATE_270
                ) {
                    bitmap = BitmapUtils.rotateBitmapByExif(it, orientation)
                }
            }

            return bitmap
        }

        // Paints onto the given bitmap in place and returns it. Example for a 1000x800 bitmap: the
        // text area's bottom-right is at (975, 775). The black rounded rect extends 10 px around
        // the text (2.5 + 7.5) and the white one 7.5 px, which leaves a 2.5 px black rim. The
        // logo, when the drawable resolves, sits 25 px left of the text with its bottom 15 px
        // above the image bottom.
        private fun drawWatermark(ctx: Context, bitmap: Bitmap, date: Date): Bitmap {
            val canvas = Canvas(bitmap)
            val watermark = SimpleDateFormat(" dd/MM/yyyy HH:mm ", Locale.US)
                .format(date)
            val rightMarginInDp = 25f
            val padding = 15f
            val paddingH = 2.5f

            val paint = Paint().apply {
                isAntiAlias = true
                textSize = 24f
                color = Color.BLACK
                typeface = Typeface.SANS_SERIF
            }

            // The font size is used as the text height, so the boxes are 24 px tall plus padding.
            val textWidth = paint.measureText(watermark)
            val textHeight = paint.textSize

            // Right and bottom edges of the text area
            val startX = bitmap.width - rightMarginInDp
            val startY = bitmap.height - rightMarginInDp
            val halfPadding = padding / 2
            val borderPadding = paddingH + halfPadding

            val logo = ContextColors.getDrawable(ctx, FirstResourceIds.resourceId)?.run {
                toBitmap()
            }
            logo?.let {
                canvas.drawBitmap(logo, startX - textWidth - it.width - rightMarginInDp, bitmap.height - it.height - padding, paint)
            }

            // Draw rounded border
            canvas.drawRoundRect(
                RectF(
                    startX - textWidth - borderPadding,
                    startY - textHeight - borderPadding,
                    startX + borderPadding,
                    startY + borderPadding
                ),
                16f, 16f, paint
            ) // end rect

            // Draw background
            paint.color = Color.WHITE
            canvas.drawRoundRect(
                RectF(startX - textWidth - halfPadding, startY - textHeight - halfPadding, startX + halfPadding, startY + halfPadding),
                13.333333f, 13.333333f, paint
            ) // end rect

            // Draw text
            paint.color = Color.BLACK
            canvas.drawText(watermark, startX - textWidth, startY - 2.7f, paint)
            return bitmap
        }

        // Throws InvalidParameterException when the source cannot be decoded or decodes to an
        // immutable bitmap. Throws RuntimeException when the JPEG was not written. EXIF and GPS
        // failures are only logged.
        fun build(): CapturedPhoto {
            // One Date is taken up front so the drawn timestamp, the EXIF DateTime and the
            // returned date all match.
            val date = Date()
            val bitmap = loadBitmap()

            if (bitmap == null || !bitmap.isMutable)
                throw InvalidParameterException("src bitmap must be mutable")

            val bitmapWithWatermark = if (withTimestamp) {
                drawWatermark(context, bitmap, date)
            } else {
                bitmap
            }

            // Output goes to a new file named from the current milliseconds, not to the source
            // file.
            val filePath = StoragePaths.getPreviewPhotosPath() + "/still-${System.currentTimeMillis()}.jpg"
            val compressedFile = File(filePath)

            compressedFile.outputStream().use {
                // compress only picks quality 90 versus 100. The format is JPEG either way.
                val quality = if (compress) 90 else 100
                bitmapWithWatermark.compress(Bitmap.CompressFormat.JPEG, quality, it)
            }

            // For a name such as still-123.jpg, the substring from the first dot is .jpg, so the
            // check passes whenever the file exists.
            if (!compressedFile.exists() || compressedFile.name.substring(compressedFile.name.indexOf(".")) != ".jpg")
                throw RuntimeException("Error saving photo taken: $compressedFile" +
                        "(exists? ${compressedFile.exists()}, file name: ${compressedFile.name})")

            // EXIF is written after the JPEG is saved because ExifInterface edits the file on
            // disk. Orientation is set to 1 because loadBitmap already rotated the pixels of 90,
            // 180 and 270 degree sources.
            writeAttributes(
                compressedFile,
                "Copyright" to "Acme Surveys",
                "Orientation" to 1,
                "DateTime" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date)
            )

            location?.let {
                writeLocation(compressedFile, it)
            }

            return CapturedPhoto(compressedFile, date, bitmapWithWatermark)
        }

        companion object {
            /**
             * Formats a coordinate as an EXIF degrees/minutes/seconds rational. Example: -23.5
             * converts to -23:30:0, giving 23/1,30/1,0/100000. The sign is dropped here and
             * carried by the reference tag. The comma replace handles a decimal comma in the
             * seconds part.
             */
            private val Double.gpsRationalFormat: String
                get() {
                    val value = Location.convert(this, Location.FORMAT_SECONDS).split(":")
                    val degree = value[0].toInt().absoluteValue
                    val minute = value[1]
                    val second = (value[2].replace(',', '.').toDouble() * 100000.0).roundToInt()
                    return "$degree/1,$minute/1,$second/100000"
                }

            /**
             * Sets each pair as a string tag and saves once. Any failure is logged and swallowed,
             * so callers never see an exception from here.
             */
            fun writeAttributes(file: File, vararg attrs: Pair<String, Any>) {
                try {
                    val exif = ExifInterface(file.absolutePath)
                    for (attr in attrs) {
                        exif.setAttribute(attr.first, attr.second.toString())
                    }
                    exif.saveAttributes()
                } catch (e: Exception) {
                    AppLogger.logDebug("RV-Exif", "Error saving EXIF attributes.")
                    AppLogger.logNonFatal(e)
                }
            }

            /**
             * Only strictly positive values get N or E, so a latitude of exactly 0 is tagged S and
             * a longitude of exactly 0 is tagged W.
             */
            fun writeLocation(file: File, location: Location) {
                try {
                    writeAttributes(
                        file,
                        ExifInterface.TAG_GPS_LATITUDE to location.latitude.gpsRationalFormat,
                        ExifInterface.TAG_GPS_LONGITUDE to location.longitude.gpsRationalFormat,
                        ExifInterface.TAG_GPS_LATITUDE_REF to (if (location.latitude > 0) "N" else "S"),
                        ExifInterface.TAG_GPS_LONGITUDE_REF to (if (location.longitude > 0) "E" else "W"))
                } catch (e: Exception) {
                    AppLogger.logNonFatal(e)
                }
            }
        }
    }
}

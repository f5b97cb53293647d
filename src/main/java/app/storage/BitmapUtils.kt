/*
 * Decodes image files at a reduced size, scales or center-crops them, and writes the result back
 * as JPEG, with small screen-metric helpers alongside. Each decode runs in two passes: a
 * bounds-only read feeds calculateInSampleSize, then the real decode is resized through
 * BitmapTransform. cachedBitmap is state shared by the reuse-aware decode and scaleBitmap: with
 * useCache, the unscaled bitmap is parked there instead of recycled and handed to the next decode
 * as inBitmap. updateMediaStoreImage chains the crop decode, the JPEG write and a MediaStore row
 * delete. BitmapTransform recycles its input whenever it returns a different bitmap, so callers
 * must not touch the input afterwards.
 */
package app.storage

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.provider.MediaStore
import android.util.DisplayMetrics
import androidx.exifinterface.media.ExifInterface
import app.core.AppLogger
import kotlin.math.roundToInt as roundDouble
import kotlin.math.roundToInt as roundFloat
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.InvalidParameterException
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

object BitmapUtils {

    /**
     * Bitmap offered as inBitmap to the next decodeBitmapWithCache call made with useCache;
     * scaleBitmap sets it and a decode that returns it directly clears it.
     */
    private var cachedBitmap: Bitmap? = null

    /**
     * Replacing the reused bitmap does not recycle the previous one; passing null stops reuse.
     */
    @JvmStatic
    fun setCachedBitmap(bitmap: Bitmap?) {
        cachedBitmap = bitmap
    }

    /**
     * Returns an integer shrink factor from the floored ratios of the source bounds to the target,
     * and stays 1 when neither side exceeds the target. For a 4000x3000 source and a 1000x1000
     * target the ratios are 4 and 3: fitInside takes 4 so both sides end at or below the target,
     * otherwise 3 so the smaller side stays at or above it.
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int,
        fitInside: Boolean
    ): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // A side smaller than its target floors to 0, so with fitInside false a 2500x800 source
        // against 1000x1000 gives min(2, 0) = 0.
        if (height > reqHeight || width > reqWidth) {
            val halfWidth = floor(width.toDouble() / reqWidth).toInt()
            val halfHeight = floor(height.toDouble() / reqHeight).toInt()

            inSampleSize = if (fitInside) {
                max(halfHeight, halfWidth)
            } else {
                min(halfHeight, halfWidth)
            }
        }
        return inSampleSize
    }

    /**
     * Returns null when the file cannot be decoded.
     */
    @JvmStatic
    fun decodeScaledBitmap(
        filePath: String,
        targetWidth: Int,
        targetHeight: Int,
        fitInside: Boolean,
        useCache: Boolean
    ): Bitmap? =
        decodeBitmapWithCache(filePath, targetWidth, targetHeight, fitInside, useCache)

    private fun decodeBitmapWithCache(
        filePath: String,
        targetWidth: Int,
        targetHeight: Int,
        fitInside: Boolean,
        useCache: Boolean
    ): Bitmap? {
//      First decode with inJustDecodeBounds=true to check dimensions
        val cache: Bitmap? = cachedBitmap

        // Bounds-only pass: fills outWidth and outHeight without allocating pixels, so the sample
        // size is chosen before the real decode.
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(filePath, options)
        options.inSampleSize =
            calculateInSampleSize(options, targetWidth, targetHeight, fitInside)
        // Switches to a full decode; the result is mutable because only a mutable bitmap can later
        // be reused as inBitmap.
        options.inJustDecodeBounds = false
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        options.inDither = true
        options.inPreferQualityOverSpeed = true
        options.inPurgeable = true
        options.inMutable = true
        // Reuse happens only when a bitmap is cached and the caller opts in.
        if (cache != null && useCache) {
            options.inBitmap = cache
        }

        var bitmap: Bitmap? = BitmapFactory.decodeFile(filePath, options)
        // If decoding into the reused bitmap yields nothing, one retry allocates a fresh bitmap.
        if (bitmap == null && options.inBitmap != null) {
            options.inBitmap = null
            bitmap = BitmapFactory.decodeFile(filePath, options)
        }
        // A still-null result is logged as non-fatal and reported as null.
        if (bitmap == null) {
            AppLogger.logNonFatal(InvalidParameterException("Bitmap not found from bytes"))
            return null
        }
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height

        if (bitmapHeight == targetHeight && bitmapWidth == targetWidth) {
            // The decode may have filled the cached bitmap itself; clearing the cache hands it to
            // the caller so a later decode does not overwrite it.
            if (bitmap === cachedBitmap) setCachedBitmap(null)
            return bitmap
        }

        // bestHeight's starting value is always replaced below; bestWidth keeps targetWidth only
        // in the else branch.
        var bestWidth = targetWidth
        var bestHeight = targetHeight
        // fitInside scales by the smaller ratio so both sides fit the target. Otherwise the target
        // width is kept and the height derived from the aspect ratio. A 1000x750 decode with target
        // 500x500 and fitInside gives 500x375.
        if (fitInside) {
            val scale = min(targetWidth.toFloat() / bitmapWidth, targetHeight.toFloat() / bitmapHeight)
            bestWidth = (scale * bitmapWidth).roundFloat()
            bestHeight = (scale * bitmapHeight).roundFloat()
        } else {
            // Width stays at the target and height follows the aspect ratio: a 1000x750 decode
            // with target width 400 gives 400 / 1000 * 750 = 300.
            bestHeight = (targetWidth.toFloat() / bitmapWidth * bitmapHeight).roundFloat()
        }

        // With useCache the unscaled decode becomes the new cachedBitmap instead of being
        // recycled.
        return BitmapTransform.scaleBitmap(
            bitmap,
            bestWidth,
            bestHeight,
            true,
            useCache
        )
    }

    /**
     * Returns the top edge, in pixels, of the window's visible display frame, taken as the status
     * bar height.
     */
    @JvmStatic
    fun getStatusBarHeight(activity: Activity): Int {
        val rectangle = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(rectangle)
        return rectangle.top
    }

    @JvmStatic
    fun pxToDp(context: Context, px: Float): Float {
        // Divides by densityDpi / 160 (DENSITY_DEFAULT); on a 480 dpi screen the factor is 3, so
        // 30 px gives 10 dp.
        return px / (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float {
        // Inverse of pxToDp: 10 dp on a 480 dpi screen gives 30 px.
        return dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    /**
     * Decodes a file so it covers the target, then center-crops it to at most the target size,
     * returning null when decoding fails. It never reuses cachedBitmap, and only EXIF orientation
     * 3, a 180-degree turn, is applied before scaling; other orientations keep the pixels as
     * decoded.
     */
    private fun decodeCroppedThumbnail(
        filepath: String,
        targetWidth: Int,
        targetHeight: Int,
        fitInside: Boolean
    ): Bitmap? {
//      First decode with inJustDecodeBounds=true to check dimensions
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filepath, options)
        options.inSampleSize =
            calculateInSampleSize(options, targetWidth, targetHeight, fitInside)
        options.inJustDecodeBounds = false
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        options.inPreferQualityOverSpeed = true
        options.inPurgeable = true

//        Decode bitmap with inSampleSize set
        var bitmap: Bitmap? = BitmapFactory.decodeFile(filepath, options)

//        If necessary, rotate bitmap after resize it
        getExifOrientation(filepath).let { orientation ->
            if (orientation == 3) bitmap = rotateBitmapByExif(bitmap, orientation)
        }
        return bitmap?.let { bitmapHolder ->
            val bitmapWidth = bitmapHolder.width
            // Covers the target, then crops the center. A 1000x750 decode with a 500x500 target
            // uses max(0.5, 0.667) * 750 = 500 as the height. The width is scaled by the same
            // factor.
            val bitmapHeight = bitmapHolder.height.toFloat()
            // scale so that the bitmap covers the target size, then crop the center
            val scaleHeight =
                (max(targetWidth.toFloat() / bitmapWidth, targetHeight / bitmapHeight) * bitmapHeight).roundFloat()
            val scaleWidth =
                (max(targetWidth.toFloat() / bitmapWidth, targetHeight / bitmapHeight) * bitmapWidth).roundFloat()

            with(BitmapTransform.scaleBitmap(bitmapHolder, scaleWidth, scaleHeight, true, false)) {
                if (this != bitmapHolder) bitmapHolder.recycle()
                // The crop cannot exceed the scaled size. Continuing the 1000x750 case, the scaled
                // 667x500 bitmap is cropped to 500x500 at x = round(83.5) = 84, y = 0.
                val actualWidth = min(targetWidth, this.width)
                val actualHeight = min(targetHeight, this.height)

                // transformBitmap recycles the scaled bitmap once the crop is a new bitmap.
                BitmapTransform.transformBitmap(
                    oldBitmap = this,
                    x = ((this.width - actualWidth) / 2.0).roundDouble(),
                    y = ((this.height - actualHeight) / 2.0).roundDouble(),
                    width = actualWidth,
                    height = actualHeight,
                    matrix = null,
                    filter = true
                )
            }
        }
    }

    /**
     * Gives 0 when the orientation tag is absent or the file cannot be read.
     */
    fun getExifOrientation(photoPath: String?): Int = try {
        ExifInterface(photoPath!!).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
    } catch (ex: IOException) {
        AppLogger.logStackTrace(ex)
        0
    }

    /**
     * Builds a rotation matrix for the 90, 180 and 270 EXIF tags; any other tag leaves the
     * identity matrix, so the pixels keep their orientation.
     */
    fun rotateBitmapByExif(bitmap: Bitmap?, orientationExifTag: Int): Bitmap =
        Matrix().run {
            // postRotate mutates the matrix in place; the value of the when is discarded.
            when (orientationExifTag) {
                ExifInterface.ORIENTATION_ROTATE_90 -> postRotate(90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> postRotate(180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> postRotate(270f)
                else -> this
            }

            // Applies the matrix over the whole bitmap; the input is recycled if a new bitmap
            // results.
            BitmapTransform.transformBitmap(
                bitmap!!,
                0,
                0,
                bitmap.width,
                bitmap.height,
                this,
                true
            )
        }

    /**
     * Save [scaledBitmapFromFile] as JPEG with 0.9 of quality to [saveAddress].
     */
    private fun saveBitmapAsJPEG(scaledBitmapFromFile: Bitmap?, saveAddress: String): File {
        val savedImagePath = File(saveAddress)
        // Compresses to memory first so the file is opened only for the single write.
        ByteArrayOutputStream().apply {
            scaledBitmapFromFile!!.compress(Bitmap.CompressFormat.JPEG, 90, this)
            val data = toByteArray()
            var outputStream: FileOutputStream? = null
            // A failed open or write is logged, not thrown; the finally block still closes the
            // stream when write throws.
            try {
                outputStream = FileOutputStream(savedImagePath)
                outputStream.write(data)
                outputStream.close()
            } catch (e: IOException) {
                AppLogger.logNonFatal(e)
            } finally {
                try {
                    outputStream?.close()
                } catch (e: IOException) {
                    AppLogger.logNonFatal(e)
                }
            }
        }

        // The same File is returned whether or not the write succeeded.
        return savedImagePath
    }

    /**
     * Rewrites tempPhotoPath with the cropped image. If that file exists, its own MediaStore row,
     * matched by path, is deleted. Otherwise the newest MediaStore image is cropped
     * over its own path and its row is deleted.
     */
    fun updateMediaStoreImage(context: Context, tempPhotoPath: String, targetWidth: Int, targetHeight: Int): File {
        //this redo the image with the correct size and results it
        val bitmap = decodeCroppedThumbnail(tempPhotoPath, targetWidth, targetHeight, true)
        // When the crop decode fails, the path is returned unchanged and the file is left
        // untouched.
        var savePhotoPath = if (bitmap != null) saveBitmapAsJPEG(bitmap, tempPhotoPath) else File(tempPhotoPath)
        // The bitmap is no longer needed once compressed.
        bitmap?.recycle()

        savePhotoPath.also {
            // After a failed decode this checks whether tempPhotoPath exists at all, which picks
            // the branch.
            if (it.exists()) {
                arrayOf(
                    MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DATE_MODIFIED,
                    MediaStore.Images.ImageColumns.SIZE
                ).let { columns ->
                    val whereClause = "${MediaStore.Images.ImageColumns.DATA} = ?"
                    // Rows are matched by the file's path, newest ID first.
                    context.contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, whereClause,
                        arrayOf(it.absolutePath),
                        "${MediaStore.Images.ImageColumns._ID} DESC"
                    )
                }?.use { cursor ->
                    cursor.moveToFirst()
                    // Only the first row, the highest _ID for that path, is deleted, even when
                    // several match.
                    val numResults = cursor.count
                    if (numResults > 0) {
                        val id =
                            cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID))
                        context.contentResolver.delete(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "${MediaStore.Images.ImageColumns._ID}=$id",
                            null
                        )
                    }
                    cursor.close()
                }
            } else {
                // resize the newest image of the MediaStore in place and remove its entry
                arrayOf(
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID
                ).let { columns ->
                    context.contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                        null,
                        null,
                        "${MediaStore.Images.Media._ID} DESC"
                    )
                }?.use { cursorOrigin ->
                    if (!cursorOrigin.moveToFirst()) {
                        cursorOrigin.close()
                        return savePhotoPath
                    }
                    val photoPath =
                        cursorOrigin.getString(cursorOrigin.getColumnIndex(MediaStore.Images.Media.DATA))
                    val decodeCroppedThumbnail = decodeCroppedThumbnail(photoPath, targetWidth, targetHeight, true)
                    // Overwrites that image file in place with the cropped JPEG and makes it the
                    // returned path.
                    savePhotoPath = saveBitmapAsJPEG(decodeCroppedThumbnail, photoPath)
                    // The row is then deleted by its ID, as in the first branch.
                    val id =
                        cursorOrigin.getInt(cursorOrigin.getColumnIndex(MediaStore.Images.ImageColumns._ID))
                    context.contentResolver.delete(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "${MediaStore.Images.ImageColumns._ID}=$id",
                        null
                    )
                    cursorOrigin.close()
                }
            }
        }
        return savePhotoPath
    }

    /**
     * Returns the dimension resource already converted to pixels for the current display.
     */
    fun getDimensionValue(context: Context, dimenRes: Int): Float {
        return context.resources.getDimension(dimenRes)
    }

    /**
     * Wraps the platform create calls and takes over the input's lifecycle: when the result is a
     * new bitmap, the input is recycled or, for scaleBitmap with useCache, kept as cachedBitmap.
     */
    object BitmapTransform {

        fun transformBitmap(
            oldBitmap: Bitmap?, x: Int, y: Int, width: Int, height: Int, matrix: Matrix?,
            filter: Boolean
        ): Bitmap {
            return Bitmap.createBitmap(oldBitmap!!, x, y, width, height, matrix, filter).apply {
                // createBitmap can return the source itself; recycling it then would leave the
                // caller holding a dead bitmap.
                if (this == oldBitmap) {
                    AppLogger.logDebug("NK-bitmap", "BitmapUtils.createBitmap do not call recycle due the result is the same as parameter.")
                } else {
                    oldBitmap.recycle()
                }
            }
        }

        fun scaleBitmap(
            oldBitmap: Bitmap,
            newWidth: Int,
            newHeight:Int,
            filter: Boolean,
            useCache: Boolean
        ): Bitmap {
            // createScaledBitmap can return the source itself when the size already matches.
            return Bitmap.createScaledBitmap(oldBitmap, newWidth, newHeight, filter).apply {
                if (this == oldBitmap) {
                    AppLogger.logDebug("NK-bitmap", "BitmapUtils.createScaledBitmap do not call recycle due the result is the same as parameter.")
                } else if (useCache) {
                    // Kept for the next reuse-aware decode instead of being freed.
                    setCachedBitmap(oldBitmap)
                }else {
                    oldBitmap.recycle()
                }
            }
        }

    }
}

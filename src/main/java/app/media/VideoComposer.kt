/*
 * Re-encodes a video file to a target size through GPUMp4Composer. It can overlay a date-and-time
 * badge, built by createWatermark and pinned to the bottom-right of the frame. The badge shows the
 * time compose is called, not the recording time. Its text and logo sizes are derived from the
 * output height.
 */
package app.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.media.MediaMetadataRetriever
import device.DeviceUtils
import app.bitmap.toBitmap
import androidx.core.content.ContextCompat as ContextColors
import br.com.cylerel.vistorias.common.FirstResourceIds
import br.com.cylerel.vistorias.mp4compose.composer.GPUMp4Composer
import br.com.cylerel.vistorias.mp4compose.filter.GlWatermarkFilter
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VideoComposer {

    /**
     * Builds a transparent badge bitmap twice the text width and twice the given height. Example
     * for height 720: text size 20, bitmap height 1440, padding 15, border radius 12, background
     * margin 8 and border margin 10. The black rounded rect therefore extends 10 px around the
     * text and the white one 8 px, leaving a 2 px black rim.
     */
    private fun createWatermark(context: Context, height: Int): Bitmap {
        val watermarkText = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(Date())
        val factor = 2

        val paint = Paint().apply {
            isAntiAlias = true
            // Integer division means any height below 36 gives a text size of 0.
            textSize = (height / 36).toFloat()
            color = Color.BLACK
            typeface = Typeface.SANS_SERIF
        }

        val textWidth = paint.measureText(watermarkText)
        val textHeight = paint.textSize
        val calculatedWidth = (textWidth * factor).toInt()
        val calculatedHeight = height * factor

        val bitmap = Bitmap.createBitmap(
            calculatedWidth,
            calculatedHeight,
            Bitmap.Config.ARGB_8888
        )
        val padding = 0.75f * textHeight
        val bottomRightBitmapBottomX = bitmap.width - padding
        val bottomRightBitmapBottomY = bitmap.height - padding
        val rBorderHeight = 0.6f * textHeight // corner radius of the outer border
        val rBorderCompensation = 0.8f * textHeight / factor // background margin around the text
        val paddingH = textHeight / 10f + rBorderCompensation // border margin around the text

        // Canvas
        val canvas = Canvas(bitmap)
        val brandDrawable = ContextColors.getDrawable(context, FirstResourceIds.resourceId)

        // The logo is scaled to a twenty-fourth of the height, 30 px at 720, and is drawn only
        // when both the drawable and its bitmap resolve. It sits left of the text with its bottom
        // one border margin above the badge bottom.
        if (brandDrawable != null) {
            val brandLogo = brandDrawable.toBitmap(height = height / 24)
            if (brandLogo != null)
                canvas.drawBitmap(
                    brandLogo,
                    bottomRightBitmapBottomX - textWidth - brandLogo.width - padding,
                    bitmap.height - brandLogo.height - paddingH,
                    paint
                )
        }

        val textStartX = bottomRightBitmapBottomX - textWidth
        val textStartY = bottomRightBitmapBottomY - textHeight

        // Draw rounded text border
        canvas.drawRoundRect(
            RectF(
                textStartX - paddingH,
                textStartY - paddingH,
                bottomRightBitmapBottomX + paddingH,
                paddingH + bottomRightBitmapBottomY
            ),
            rBorderHeight, rBorderHeight, paint
        ) // end rect

        // Draw background
        paint.color = Color.WHITE
        canvas.drawRoundRect(
            RectF(
                textStartX - rBorderCompensation,
                textStartY - rBorderCompensation,
                bottomRightBitmapBottomX + rBorderCompensation,
                rBorderCompensation + bottomRightBitmapBottomY
            ),
            rBorderHeight / 1.2f, rBorderHeight / 1.2f, paint
        ) // end rect
        // Draw text
        paint.color = Color.BLACK
        // The baseline sits 2.7 px above the text area's bottom edge, inside the white background,
        // which reaches 8 px below that edge at height 720.
        canvas.drawText(
            watermarkText,
            textStartX,
            bottomRightBitmapBottomY - 2.7f,
            paint
        )
        return bitmap
    }

    /**
     * The output size defaults to 1280x720. The badge is scaled from the height argument, so
     * passing a different height also changes the badge's text and logo sizes.
     */
    suspend fun compose(
        context: Context,
        input: File,
        output: File,
        width: Int = 1280,
        height: Int = 720,
        withTimestamp: Boolean = true
    ) {
        val retriever = MediaMetadataRetriever().apply {
            setDataSource(input.absolutePath)
        }

        // size sets the output dimensions. The watermark filter is attached only when
        // withTimestamp is true, and always before start() is called.
        GPUMp4Composer(
            source = input.absolutePath,
            destination = output.absolutePath,
            display = DeviceUtils.isDisplayEnabled(context)
        )
            .size(width, height)
            .also {
                if (withTimestamp)
                    it.filter(
                        GlWatermarkFilter(
                            bitmap = createWatermark(context, height),
                            position = GlWatermarkFilter.Position.RIGHT_BOTTOM
                        )
                    )
            }
            .start()
    }
}

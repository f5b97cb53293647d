/*
 * Lets Retrofit return a decoded Bitmap from a response body. responseBodyConverter claims only
 * the exact Bitmap type, and the converter it returns streams the body through decodeBitmap.
 */
package app.media

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.core.AppLogger
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class BitmapConverterFactory private constructor() : Converter.Factory() {

    companion object {
        fun create(): BitmapConverterFactory {
            return BitmapConverterFactory()
        }

        /**
         * Returns null instead of throwing when decoding fails, and logs the exception. The body
         * stream is closed in every case.
         */
        private fun decodeBitmap(body: ResponseBody): Bitmap? {
            val stream = body.byteStream()
            return try {
                BitmapFactory.decodeStream(stream)
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
                null
            } finally {
                stream.close()
            }
        }
    }

    override fun responseBodyConverter(
        type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // Returning null for any other type lets Retrofit try the next registered factory.
        return if (type != Bitmap::class.java) null
        else Converter<ResponseBody, Bitmap?> { decodeBitmap(it) }
    }
}

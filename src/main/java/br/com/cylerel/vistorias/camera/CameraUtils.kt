/*
 * Creates JPEG temp files in the app cache and formats an integer as two zero-padded fields.
 */
package br.com.cylerel.vistorias.camera

import android.content.Context
import java.io.File
import java.util.Locale

class CameraUtils {
    companion object {
        fun createTempJpegFile(context: Context): File = File.createTempFile(
            "JPEG_temp_",
            ".jpg",
            context.cacheDir,
        )

        /**
         * The quotient by 60 goes first and the remainder second, so 125 gives "02:05".
         */
        fun formatDuration(time: Int): String {
            val m = time % 60
            val h = time / 60
            return String.format(Locale.getDefault(), "%02d:%02d", h, m)
        }
    }
}

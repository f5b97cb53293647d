package util

import android.content.Context
import android.os.Build
import app.core.AppLogger

/**
 * Notes in the crash reports whether the app runs on an emulator.
 */
object EmulatorUtil {
    fun check(context: Context) {
        val emulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
            Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") ||
            Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu" || Build.PRODUCT.contains("sdk")
        AppLogger.logDebug("emulator", "${context.packageName}: $emulator")
    }
}

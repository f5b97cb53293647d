// Stand-in for Fotoapparat's loggers (the library is not served): a Logger that writes to Logcat.
package io.fotoapparat.log

import android.util.Log

fun interface Logger {
    fun log(message: String)
}

fun logcat(): Logger = Logger { Log.d("Fotoapparat", it) }

package br.com.cylerel.vistorias.template

import android.content.Context
import androidx.core.content.FileProvider
import app.storage.StoragePaths

/**
 * Robolectric keeps one class loader for a whole run while each test gets folders of its own: the app's storage
 * paths keep the first folders they were given and FileProvider caches its roots, so tests that write and share
 * files point both at their own folders first, and drop the roots again when they end.
 */
object TestFolders {
    fun use(context: Context) {
        StoragePaths::class.java.declaredFields.filter { it.type == String::class.java }
            .forEach { it.isAccessible = true; it.set(StoragePaths, null) }
        StoragePaths.init(context)
        release()
    }

    fun release() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }
}

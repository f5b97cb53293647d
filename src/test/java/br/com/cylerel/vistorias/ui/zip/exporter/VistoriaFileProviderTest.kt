/*
 * Writes a tiny file under filesDir/export, gets its content URI from the app's FileProvider and
 * asks the content resolver for its MIME type. The custom types for .zins and .zt are matched
 * regardless of letter case, as "casa.ZINS" shows. A .pdf keeps its ordinary type.
 */
package br.com.cylerel.vistorias.ui.zip.exporter

import android.content.Context
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** The manifest's file provider, through which exports are shared. */
@RunWith(AndroidJUnit4::class)
class VistoriaFileProviderTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun typeOf(name: String): String? {
        // The export folder may not exist yet, so the parent directories are created before
        // writing.
        val file = File(context.filesDir, "export/$name").apply { parentFile!!.mkdirs(); writeText("x") }
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        return context.contentResolver.getType(uri)
    }

    @Test
    fun Z6_sharedExportsCarryTheirOwnMimeType() {
        assertEquals("application/zins", typeOf("casa.ZINS"))
        assertEquals("application/zt", typeOf("modelo.zt"))
        // other files keep the platform's type
        assertEquals("application/pdf", typeOf("laudo.pdf"))
    }
}

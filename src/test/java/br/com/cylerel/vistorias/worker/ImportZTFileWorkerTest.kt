/*
 * Runs the .zt import worker directly through the testing builder, without scheduling, and checks
 * the Result of each run and the templates installed afterwards.
 */
package br.com.cylerel.vistorias.worker

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import br.com.cylerel.vistorias.template.TemplateTestDatabase
import br.com.cylerel.vistorias.template.Templates
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import util.FileHasher

/** The background .zt import: a template already there does not fail the work, a file that is no template does. */
@RunWith(AndroidJUnit4::class)
class ImportZTFileWorkerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun run(file: File): ListenableWorker.Result = runBlocking {
        // The path and the file's current checksum go through createWorkRequest, so the worker
        // sees the same input data that a scheduled request would carry.
        val request = ImportZTFileWorker.createWorkRequest(file.absolutePath, FileHasher.computeChecksum(file.absolutePath))
        // doWork is a suspend function, hence runBlocking; the builder is given only the request's
        // input data.
        TestListenableWorkerBuilder<ImportZTFileWorker>(context).setInputData(request.workSpec.input).build().doWork()
    }

    private fun bundled(): File {
        val name = context.assets.list("zt")!!.first { it.startsWith("saida-") }
        // The file is copied to the cache directory because the worker takes a file path, which an
        // asset does not have; first above throws if no asset name starts with saida-.
        return File(context.cacheDir, name).apply { outputStream().use { context.assets.open("zt/$name").copyTo(it) } }
    }

    @Test
    fun Z2_aTemplateImportsOnce_aBrokenFileFailsTheWork() {
        TemplateTestDatabase.clear(context)

        assertEquals(ListenableWorker.Result.success(), run(bundled()))
        assertEquals(listOf("saida"), Templates.getAllTypesInstalled())
        assertEquals(ListenableWorker.Result.success(), run(bundled()))
        assertEquals(1, Templates.getAllInstalled().size)

        val broken = File(context.cacheDir, "quebrado.zt").apply { writeText("not a zip") }
        assertEquals(ListenableWorker.Result.failure(), run(broken))
    }
}

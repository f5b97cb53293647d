/*
 * Writes a template into a freshly cleared export folder, along with a videos tag file, and
 * reports progress once. Any IOException removes the folder before it is rethrown.
 */
package br.com.cylerel.vistorias.ui.zip.exporter

import android.content.Context
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.util.SizeChangeListener
import java.io.IOException

class TemplateExporter(
    context: Context,
    private val template: Template,
    private val progressCallback: SizeChangeListener?,
) {

    companion object

    private val fileHelper = FileHelper(context)

    /**
     * The float is truncated toward zero, so 1.0f sends 1 and 0.9f would send 0.
     */
    private fun reportProgress(progress: Float) {
        progressCallback?.onSizeChanged(progress.toInt(), 100)
    }

    private fun prepareFolder(outputFolder: String) {
        fileHelper.deleteRecursiveAt(outputFolder)

        fileHelper.ensureDir(fileHelper.rootDir)
        fileHelper.ensureDir(fileHelper.exportDir)
        fileHelper.ensureDir(outputFolder)
    }

    fun export(outputFolder: String): String {
        try {
            prepareFolder(outputFolder)
            fileHelper.createVideosTagFile(outputFolder)
            fileHelper.exportTemplate(template, outputFolder)
            reportProgress(1.0f)
            return outputFolder
        } catch (unknownIOException: IOException) {
            fileHelper.deleteRecursiveAt(outputFolder)
            throw unknownIOException
        }
    }
}

/*
 * Imports a template from an unzipped folder. createTask reads template.json, takes its id and
 * rejects an id that is already installed unless duplicates are allowed. It then passes the JSON
 * as a Gson tree to Templates.importTemplate together with the ignore-versions option. If
 * cancellation is seen after the import, the new template is deleted only when no inspection is
 * found under its identifier. The tag is parsed lazily, first when the Payload is built.
 */
package br.com.cylerel.vistorias.ui.zip.importer

import android.content.Context
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.common.exceptions.TemplateAlreadyExistsException
import br.com.cylerel.vistorias.common.tags.VistoriaTemplateTag
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.template.Templates
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.io.File
import java.util.EnumSet
import app.core.AppLogger
import org.json.JSONObject
import app.sync.result.SyncState

/**
 * Imports a template from an unzipped folder. It returns null when cancelled, SyncState.Failure on
 * a rejected or failed step, and SyncState.Payload otherwise.
 */
class TemplateImporter(
    context: Context,
    private val zipFilesFolder: File,
    private val importOptions: EnumSet<ImportOptions>
) : Importer(context) {
    /**
     * Thrown by loadTemplateJson when FileHelper returns null for template.json.
     */
    class ImporterJSONNullException : ImporterException()

    private val isIgnoreVersionsAnyway: Boolean
        get() = importOptions.contains(ImportOptions.IMPORT_IGNORE_VERSIONS_TEMPLATE_ANYWAY)

    private val isImportDuplicateAnyway: Boolean
        get() = importOptions.contains(ImportOptions.IMPORT_DUPLICATE_TEMPLATE_ANYWAY)

    override fun createTask(): SyncState? {
        val templateUUID: String
        val templateJsonBase64: JsonElement
        try {
            val templateJson = loadTemplateJson(context, templatePath)

            // This id is the key for the installed-template duplicate check below.
            templateUUID = templateJson.optString("id")
            // The org.json object is serialised and reparsed into the Gson JsonElement that
            // importTemplate takes.
            templateJsonBase64 = JsonParser.parseString(templateJson.toString())
        } catch (e: Exception) {
            return SyncState.Failure(e)
        }

        // With IMPORT_DUPLICATE_TEMPLATE_ANYWAY set, an already installed id is passed to
        // importTemplate again.
        if (!isImportDuplicateAnyway) {
            val template = Templates.getByUUID(templateUUID)
            if (template != null) {
                return SyncState.Failure(TemplateAlreadyExistsException())
            }
        }

        if (isCancelled) {
            return null
        }

        val template = Templates.importTemplate(
            templateJsonBase64,
            isIgnoreVersionsAnyway
        )

        // When cancelled after the import, the template is kept if any inspection is found under
        // its identifier, and removed otherwise.
        if (isCancelled) {
            if (template != null) {
                val isInUse = InspectionDbRepository()
                    .getInspectionsByUuid(template.identifier)
                    .isNotEmpty()

                if (!isInUse) {
                    Templates.delete(template)
                }

                return null
            }
        }

        // The tag is first read here, outside any try, so a tag parse error propagates from
        // createTask instead of becoming a Failure.
        return SyncState.Payload(
            template,
            templatePath,
            tag.fileName,
            template!!.identifier,
            isImportDuplicateAnyway,
        )
    }

    private val tag: VistoriaTemplateTag by lazy { buildTag(this) }
    private fun buildTag(importer: TemplateImporter): VistoriaTemplateTag {
        // Uses the first file with the tag extension in the folder.
        val tagFileName = importer.helper.findFirstFileName(importer.zipFilesFolder, "tag")
        return loadTag(tagFileName)
    }

    private val templatePath: String by lazy { buildTemplatePath(this) }

    private fun buildTemplatePath(importer: TemplateImporter): String {
        // The template JSON always has the fixed name template.json at the folder root.
        return importer.zipFilesFolder.absolutePath + "/template.json"
    }

    companion object {
        /**
         * Every parse failure is logged as non-fatal and then rethrown unchanged.
         */
        fun loadTag(tagFileName: String): VistoriaTemplateTag {
            try {
                return VistoriaTemplateTag.parse(tagFileName)
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)

                throw e
            }
        }

        /**
         * Load the template JSON
         * @param context contexto
         * @return um JSONObject com o template
         */
        @Throws(ImporterJSONNullException::class)
        fun loadTemplateJson(context: Context, jsonFilePath: String): JSONObject {
            val helper = FileHelper(context)
            val templateJson = helper.readJsonFile(jsonFilePath)
            // A null read is logged as a RuntimeException but reported to callers as
            // ImporterJSONNullException.
            if (templateJson == null) {
                val e = RuntimeException("Something is wrong, templateJSON is null")
                AppLogger.logNonFatal(e)

                throw ImporterJSONNullException()
            }

            return templateJson
        }
    }
}

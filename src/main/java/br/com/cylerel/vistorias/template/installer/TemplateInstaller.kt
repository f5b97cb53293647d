/*
 * Installs and upgrades inspection templates by comparing the installed templates with those
 * offered online, fetching packages through FileStorage and importing them. One shared
 * TemplateInstaller comes from get. The dispatch method enqueues a worker job for each upgradable
 * type, getUpgradableTemplateFiles copies newer packages to temporary files, and install(type)
 * downloads one package and hands it to install(TemplateFile). That method unzips into a fixed
 * folder under filesDir, requires a tag file that parses and a template.json, and passes the
 * parsed JSON to Templates.importTemplate. Outcomes come back as InstallationResult values rather
 * than being thrown.
 */
package br.com.cylerel.vistorias.template.installer

import android.content.Context
import android.content.pm.PackageManager
import br.com.cylerel.vistorias.common.tags.VistoriaTemplateTag
import br.com.cylerel.vistorias.storage.FileStorage
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.template.serialization.TemplateGsonProvider
import com.google.gson.JsonObject
import java.io.File
import java.io.FileReader
import com.google.gson.stream.JsonReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.core.AppLogger
import app.storage.listFilesWithExtension
import app.storage.unzip
import app.storage.StoragePaths

/**
 * The private constructor means instances are only obtained through get.
 */
class TemplateInstaller private constructor(val context: Context) {
    
    /**
     * These subclasses let callers of InstallationResult.Failed tell failure causes apart by type.
     */
    open class TemplateInstallerException: Exception()
    class NotConnectedException: TemplateInstallerException()
    class AlreadyInstalledException: TemplateInstallerException()
    class NotAllowedException: TemplateInstallerException()
    class UnsupportedFileException: TemplateInstallerException()
    class UnsupportedAppVersionException: TemplateInstallerException()
    
    companion object {
        private var mInstance: TemplateInstaller? = null
        
        @JvmStatic
        fun get(context: Context): TemplateInstaller {
            // The instance is created once with the first caller's context, and contexts passed on
            // later calls are ignored.
            if (mInstance == null) {
                mInstance = TemplateInstaller(context)
            }
            return mInstance!!
        }
    }
    
    private val mFileStorage = FileStorage(context)
    
    suspend fun dispatchToSyncAllUpgradableTemplates() {
        // If the package lookup fails, the app version falls back to 999, so any minAppVersion up
        // to 999 passes the checks below.
        val appVersion = try {
            context.packageManager
                .getPackageInfo(context.packageName, 0)
                .versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            999
        }
        
        val localTemplates = withContext(Dispatchers.IO) { Templates.getAllInstalled() }
        val onlineTemplates = withContext(Dispatchers.IO) {
            // Only types that are already installed are looked up online, so this path never adds
            // new template types.
            Templates.getAvailableTemplates(localTemplates.map { it.inspectionType })
        }
        
        for (localTemplate in localTemplates) {
            // Installed types with no online entry are skipped, and if several entries share a
            // type, the first one wins.
            val onlineTemplate =
                onlineTemplates.firstOrNull { it.type == localTemplate.inspectionType } ?: continue
            
            // The comparison is strict, so an online version equal to the local one schedules
            // nothing.
            if (onlineTemplate.version > localTemplate.version) {
                // An update is scheduled only when the app version is at or above
                // minAppVersion, and a missing minAppVersion counts as 0. For example,
                // minAppVersion 120 with app version 120 is scheduled here.
                if ((onlineTemplate.minAppVersion ?: 0) > appVersion) continue
                
                // Schedule template update
                TemplateUpdaterWorker.enqueue(context, localTemplate.inspectionType)
            }
        }
    }
    
    suspend fun getUpgradableTemplateFiles(): List<File> {
        return withContext(Dispatchers.IO) {
            val appVersion = try {
                context.packageManager
                    .getPackageInfo(context.packageName, 0)
                    .versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                999
            }
            
            val files = mutableListOf<File>()
            
            // Unlike the dispatch path, each installed type is looked up online one at a time.
            for (localTemplate in Templates.getAllInstalled()) {
                val onlineTemplate = Templates.getAvailableTemplate(localTemplate.inspectionType)
                    ?: continue
                
                if (onlineTemplate.version > localTemplate.version) {
                    if ((onlineTemplate.minAppVersion ?: 0) > appVersion) continue
                    
                    val remoteFile = mFileStorage.getFile(onlineTemplate.filepath)
                    // A package missing from storage, or a copy that returns null, is dropped
                    // without error, so the returned list can be empty.
                    val localFile = remoteFile?.let {
                        StoragePaths.copyToTemporary(it)
                    }
                    
                    if (localFile != null) {
                        files.add(localFile)
                    }
                }
            }
            
            files
        }
    }
    
    suspend fun install(type: String): InstallationResult {
        return try {
            val appVersion = try {
                context.packageManager
                    .getPackageInfo(context.packageName, 0)
                    .versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                999
            }
            
            val onlineTemplate = Templates.getAvailableTemplate(type) ?: throw NotAllowedException()
            
            // The check here is inclusive, as in the sync paths: minAppVersion 120 with app
            // version 120 still installs. Only a higher minAppVersion throws.
            if ((onlineTemplate.minAppVersion ?: 0) > appVersion) {
                throw UnsupportedAppVersionException()
            }
            
            val templateFile = mFileStorage.requestAndGetFile(
                onlineTemplate.filepath, "template",
                true
            )
            
            val onlineTemplateFile = TemplateFile(
                onlineTemplate.identifier,
                templateFile!!,
                onlineTemplate.version,
                onlineTemplate.shortName
            )
            
            val result = install(onlineTemplateFile)
            // The downloaded package is deleted only after a successful import and is left on disk
            // after a failure.
            if (result is InstallationResult.Successful) {
                templateFile.delete()
            }
            result
        } catch (e: Exception) {
            InstallationResult.Failed(e)
        }
    }
    
    
    fun installSync(type: String): InstallationResult {
        // runBlocking holds the calling thread until the suspend install finishes.
        return runBlocking { install(type) }
    }
    
    fun installSync(templateFile: TemplateFile): InstallationResult {
        return runBlocking { install(templateFile) }
    }
    
    suspend fun install(templateFile: TemplateFile): InstallationResult {
        return withContext(Dispatchers.IO) {
            val localTemplate = Templates.getByUUID(templateFile.id)
            
            // An equal version counts as installed. For example, local version 3 with package
            // version 3 fails with AlreadyInstalledException, while package version 4, or no local
            // template at all, proceeds.
            if (localTemplate != null && templateFile.version <= localTemplate.version) {
                return@withContext InstallationResult.Failed(AlreadyInstalledException())
            }
            
            // The folder path is fixed, so every install call extracts into the same location.
            val importingDir = File(
                context.filesDir.canonicalPath + "/temporaryZTImporterFolder"
            )
            util.FileUtils.recreateDir(
                importingDir
            )
            
            // Extract the template package; failures surface through the checks below
            runCatching {
                unzip(
                    templateFile.file.absolutePath,
                    importingDir.absolutePath
                )
            }
            
            val tagFiles = listFilesWithExtension(importingDir, "tag")
            // Only the name of the first .tag file is used, and tag is null when there is none,
            // which is passed to parse as is.
            val tag = tagFiles?.firstOrNull()?.name
            
            try {
                // The parsed value is discarded; only whether parse throws decides if installation
                // continues.
                VistoriaTemplateTag.parse(tag)
            } catch (e: Exception) {
                return@withContext InstallationResult.Failed(e)
            }
            
            // template.json is expected at the root of the extracted package.
            val onlineTemplateFilepath = importingDir.absolutePath + "/template.json"
            var reader: JsonReader? = null
            var onlineTemplate : JsonObject? = null
            try {
                reader = JsonReader(FileReader(onlineTemplateFilepath))
                onlineTemplate = TemplateGsonProvider.provide().fromJson<JsonObject>(reader, JsonObject::class.java)
            } catch (e: Exception) {
                // A read or parse error is only logged, which leaves onlineTemplate null and leads
                // to UnsupportedFileException below.
                AppLogger.logNonFatal(e)
            } finally {
                // Errors while closing the reader are ignored so that they cannot replace the
                // outcome.
                runCatching {
                    reader?.close()
                }
            }
            
            if (onlineTemplate == null) {
                return@withContext InstallationResult.Failed(UnsupportedFileException())
            }
            
            // A null result from importTemplate is reported as an unsupported file, and any other
            // value is wrapped as Successful.
            when (val imported = Templates.importTemplate(onlineTemplate, false)) {
                null -> InstallationResult.Failed(UnsupportedFileException())
                else -> InstallationResult.Successful(imported)
            }
        }
    }
    
}

/*
 * Holds the app's storage folder paths as process-wide state that init fills from a Context; until
 * init runs, most getters return null and createImageFile fails. Most getters create their folder
 * on demand before returning it, so callers can write into it directly. External storage counts as
 * enabled when the device reports more than one external files folder. That adds a second import
 * folder and sends exports to the last such folder.
 */
package app.storage

import android.content.Context
import android.os.Environment
import androidx.core.content.ContextCompat
import java.io.File
import java.io.IOException

object StoragePaths {
    /**
     * Set only by init and never reset to false.
     */
    private var externalStorageEnabled = false

    private var internalPath: String? = null
    @JvmStatic
    fun getInternalPath(): String? {
        ensureDirExists(internalPath)
        return internalPath
    }

    private var previewPhotosPath: String? = null
    @JvmStatic
    fun getPreviewPhotosPath(): String? {
        ensureDirExists(previewPhotosPath)
        return previewPhotosPath
    }

    private var trashPath: String? = null
    @JvmStatic
    fun getTrashPath(): String? {
        ensureDirExists(trashPath)
        return trashPath
    }

    private var exportFilesPath: String? = null
    @JvmStatic
    fun getExportFilesPath(): String? {
        ensureDirExists(exportFilesPath)
        return exportFilesPath
    }

    private var downloadsPath: String? = null
    /**
     * Unlike most getters, this one does not create the folder.
     */
    @JvmStatic
    fun getDownloadsPath(): String?
        = downloadsPath

    private var temporaryPath: String? = null
    @JvmStatic
    fun getTemporaryPath(): String? {
        ensureDirExists(temporaryPath)

        return temporaryPath
    }

    private var picturesPath: String? = null

    private var previewPath: String? = null
    @JvmStatic
    fun getPreviewPath(): String? {
        ensureDirExists(previewPath)
        return previewPath
    }

    @JvmStatic
    fun isExternalStorageEnabled()
        = externalStorageEnabled

    @JvmStatic
    fun getExportedDirPath(context: Context): String {
        // Without external storage, this uses the first folder from getExternalFilesDirs, the
        // primary one.
        val path = if (externalStorageEnabled)
            "${getExternalDirPath(context)}/Vistorias/exportados"
        else
            "${ContextCompat.getExternalFilesDirs(context, null)[0]}/Vistorias/exportados"

        ensureDirExists(path)

        return path
    }

    @JvmStatic
    fun getImportDirPaths(context: Context): Array<String> {
        // With external storage, both the app's primary external folder and the removable one are
        // scanned, primary first.
        val paths = if (externalStorageEnabled) {
            arrayOf(
                    "${context.getExternalFilesDir(null)}/Vistorias/importar",
                    "${getExternalDirPath(context)}/Vistorias/importar")
        } else {
            arrayOf("${context.getExternalFilesDir(null)}/Vistorias/importar")
        }

        for(path in paths)
            ensureDirExists(path)

        return paths
    }

    // Last external files dir, only when more than one is available
    @JvmStatic
    fun getExternalDirPath(context: Context): String? {
        val externalDirs = ContextCompat.getExternalFilesDirs(context, null)

        // Entry 1 must be present, but the last entry is returned; with three entries, that is
        // entry 2.
        return if (externalDirs.size > 1 && externalDirs[1] != null)
            externalDirs[externalDirs.size - 1]?.absolutePath
        else
            null
    }

    private fun ensureDirExists(path: String?) {
        if (path == null) return

        val dir = File(path)

        if (!dir.exists()) dir.mkdirs()
    }

    /**
     * Paths already set are kept on repeated calls, except the temporary and pictures paths, which
     * are recomputed each time.
     */
    fun init(context: Context) {
        if (getExternalDirPath(context) != null) {
            externalStorageEnabled = true
        }

        // canonicalPath may throw IOException; the catch then fills whichever of the three paths
        // are still unset from absolutePath instead.
        try {
            if (internalPath == null)
                internalPath = context.filesDir.canonicalPath
            if (previewPhotosPath == null)
                previewPhotosPath = "${context.filesDir.canonicalPath}/PreviewPhotos"
            if (trashPath == null)
                trashPath = "${context.filesDir.canonicalPath}/trash"
        } catch (e: IOException) {
            if (internalPath == null)
                internalPath = context.filesDir.absolutePath
            if (previewPhotosPath == null)
                previewPhotosPath = "${context.filesDir.absolutePath}/PreviewPhotos"
            if (trashPath == null)
                trashPath = "${context.filesDir.absolutePath}/trash"
        }

        // Derived from internalPath, so these must come after the block above.
        if (exportFilesPath == null)
            exportFilesPath = "$internalPath/export_files"
        if (downloadsPath == null)
            downloadsPath = "$internalPath/downloads"
        if (previewPath == null)
            previewPath = "$internalPath/preview"
        temporaryPath = "$internalPath/.temporary"

        picturesPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString()
    }

    /**
     * Needs init to have run; createTempFile puts a unique part between the prefix and .jpg and
     * creates the empty file in the pictures folder.
     */
    fun createImageFile(): File {
        return File.createTempFile(
                "JPEG_tmpimagefile_",
                ".jpg",
                File(picturesPath!!)
        )
    }

    fun copyToTemporary(file: File): File? {
        // getTemporaryPath creates the temporary folder first; the copy keeps the source's file
        // name.
        val fileCopy = File(getTemporaryPath(), file.name)

        try {
            // copyTo does not overwrite: if a file of that name is already there, it throws, the
            // error is printed, and the existing file is returned below.
            file.copyTo(fileCopy)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Null only when the copy failed and no file of that name exists.
        return if (fileCopy.exists()) fileCopy else null
    }
}

/*
 * Keeps app files under a "storage" folder inside the app's private files directory, and names
 * each file by a key that is its path relative to that folder. Keys become File objects through
 * getFile, findFile and getFilePath, and files become keys again through toFileKey. putFile copies
 * a file in and putDirectory moves a whole folder in, both on the IO dispatcher. deleteFile
 * removes a file and then removes the parent folders it leaves empty.
 */
package br.com.cylerel.vistorias.storage.repository

import android.content.Context
import app.core.AppLogger
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LocalStorage(mContext: Context) {

    companion object {
        /**
         * canonicalPath can throw IOException, so the absolute path is the fallback; "/storage" is
         * appended in both cases.
         */
        fun getStoragePath(context: Context): String {
            return try {
                context.applicationContext.filesDir.canonicalPath + "/storage"
            } catch (ignored: Exception) {
                context.applicationContext.filesDir.absolutePath + "/storage"
            }
        }
    }

    private val context: Context = mContext

    private val rootPathLazy: Lazy<String> = lazy {
        computeRootPath()
    }

    private fun computeRootPath() = getStoragePath(context)

    private val rootPath
        get() = rootPathLazy.value

    /**
     * Reading rootPath here forces the lazy value while the object is being built, which works
     * only because context is assigned above.
     */
    private val rootDirectory: File = File(rootPath)

    init {
        rootDirectory.mkdirs()
    }

    // Removes empty directories walking up the tree until the storage root.
    private fun deleteEmptyDirectories(file: File) {
        // Recursion stops at the root, at a non-empty folder, or when list() returns null; for key
        // "a/b/c.jpg" it removes b, then a, each only if empty.
        if (file.isDirectory &&
            file != rootDirectory &&
            file.list()?.isEmpty() == true
        ) {
            file.delete()
            deleteEmptyDirectories(file.parentFile)
        }
    }

    /**
     * Returns true when nothing exists under the key, false for a directory, and otherwise the
     * result of delete.
     */
    fun deleteFile(fileKey: String): Boolean {
        return findFile(fileKey)?.let {
            if (!it.isDirectory) {
                val result = it.delete()
                deleteEmptyDirectories(it.parentFile)
                result

            } else false

        } ?: true
    }

    fun listFileKeys(sourceDirectory: File): List<String> {
        if (!sourceDirectory.isDirectory) return emptyList()
        val result = mutableListOf<String>()
        // Keys come from toFileKey, so they are relative to the root; a null listFiles adds
        // nothing.
        sourceDirectory.listFiles()?.forEach { file ->
            if (file.isDirectory)
                result.addAll(listFileKeys(file))
            else
                result.add(toFileKey(file))
        }
        return result
    }

    fun getFile(fileKey: String): File {
        return File(rootDirectory, fileKey)
    }

    fun findFile(fileKey: String): File? {
        val file = File(rootDirectory, fileKey)
        if (!file.exists()) return null
        return file
    }

    /**
     * Strips rootPath plus "/", so ".../storage/a/b.jpg" becomes "a/b.jpg"; a file outside the
     * root keeps its full absolute path.
     */
    fun toFileKey(file: File): String {
        return file.absolutePath
            .removePrefix(rootPath.plus("/"))
    }

    fun getFilePath(fileKey: String): String {
        return getFile(fileKey).absolutePath
    }

    suspend fun putDirectory(
        sourceDirectory: File,
        fileKeyPrefix: String
    ): File? = withContext(Dispatchers.IO) {
        val destinationDirectory = File(rootDirectory, fileKeyPrefix)
        // An existing non-empty destination is never replaced; the call logs a non-fatal error and
        // returns null instead.
        if (destinationDirectory.exists()
            && destinationDirectory.list()
                ?.isNotEmpty() == true
        ) {
            AppLogger.logNonFatal(
                IllegalStateException(
                    "Trying to replace a directory not empty."
                )
            )
            return@withContext null
        }
        // mkdirs also creates any missing parents of the prefix before the rename; a failed rename
        // throws instead of returning null.
        destinationDirectory.mkdirs()
        if (sourceDirectory.renameTo(destinationDirectory)) {
            return@withContext destinationDirectory
        }
        throw IOException("Directory could not be renamed")
    }

    suspend fun putFile(sourceFile: File, fileKey: String): File? = withContext(Dispatchers.IO) {
        try {
            val destinationFile = File(rootDirectory, fileKey)
            // copyTo leaves the source in place and creates missing parent folders; any failure is
            // logged and becomes null.
            sourceFile.copyTo(
                destinationFile,
                overwrite = true
            )
            return@withContext destinationFile
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
            return@withContext null
        }
    }
}

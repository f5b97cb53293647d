/*
 * File helpers: one lists a folder's entries filtered by extension, the other extracts a zip
 * archive into a destination folder, recreating its folder structure and rejecting entries whose
 * paths resolve outside that folder. Extraction streams each entry through a 1 KB buffer, and any
 * I/O failure reaches the caller as an IOException.
 */
@file:JvmName("FileUtils")

package app.storage

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * A null extension accepts every entry; otherwise the last extension-length + 1 characters must
 * equal a dot plus the extension, ignoring case, so photo.JPG matches jpg through the slice .JPG.
 * Returns null when listFiles does, such as for a path that is not a directory.
 */
fun listFilesWithExtension(folder: File, extension: String?): Array<File>? {
    return folder.listFiles { _, name ->
        extension == null
        || (name.length > extension.length
            && name.substring(name.length - extension.length - 1, name.length)
                .endsWith(".$extension", true))
    }
}

@Suppress("BlockingMethodInNonBlockingContext")
@Throws(IOException::class)
fun unzip(zipPath: String, destinationPath: String) {
    try {
        val inputStream = FileInputStream(zipPath)
        ZipInputStream(BufferedInputStream(inputStream)).use { zin ->

        val buffer = ByteArray(1024)
        var zipEntry: ZipEntry
        var fileOutputStream: FileOutputStream
        var length: Int
        var folderPath: String

        while (true) {
            zipEntry = zin.nextEntry ?: break
            val entryName = zipEntry.name
            // Refuse entries that would be written outside the destination folder
            if (!File("$destinationPath/$entryName").canonicalPath
                    .startsWith(File(destinationPath).canonicalPath + File.separator))
                // Appending the separator keeps a sibling such as /data/out2 from passing as
                // inside /data/out; one such entry aborts the whole extraction.
                throw IOException()
            if (zipEntry.isDirectory) {
                File("$destinationPath/$entryName").mkdirs()
            } else {
                // Trailing empty parts are dropped, so the last part is the file name.
                val pathParts = entryName.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val fileName = pathParts[pathParts.size - 1]
                // An entry at the archive root needs only the destination folder itself.
                if (pathParts.size == 1) {
                    folderPath = destinationPath
                    File(folderPath).mkdirs()
                } else {
                    // For a/b/c.txt the file name is c.txt, and the folder takes the first 9 - 5 -
                    // 1 = 3 characters, a/b.
                    folderPath = entryName.substring(0, entryName.length - fileName.length - 1)
                    File("$destinationPath/$folderPath").mkdirs()
                }

                val fileCreated = "$destinationPath/$entryName"
                fileOutputStream = FileOutputStream(fileCreated)
                fileOutputStream.use {
                // read returns -1 at the end of the current entry, not the whole archive, so each
                // file gets only its own bytes.
                while (true) {
                    length = zin.read(buffer)
                    if (length != -1) {
                        fileOutputStream.write(buffer, 0, length)
                    } else {
                        fileOutputStream.close()
                        break
                    }
                }
                }

                zin.closeEntry()
            }
        }

        }
    } catch (e: IOException) {
        // Any I/O failure, including the path check, reaches the caller as a new IOException.
        throw IOException()
    }

}

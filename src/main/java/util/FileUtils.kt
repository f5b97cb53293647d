package util

import java.io.File

object FileUtils {
    /**
     * Deletes the folder with everything in it and creates it again, empty.
     */
    @JvmStatic
    fun recreateDir(dir: File) {
        dir.deleteRecursively()
        dir.mkdirs()
    }
}

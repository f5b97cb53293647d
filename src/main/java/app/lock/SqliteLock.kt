/*
 * Two-level lock for a named resource. A ReentrantLock shared by every instance with the same name
 * serialises threads in this process. When process locking is requested, an exclusive lock on a
 * file with that name in the lock directory also serialises processes. Each lock call must be
 * paired with unlock on the same thread.
 */
package app.lock

import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.HashMap
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class SqliteLock internal constructor(
    name: String,
    lockDir: File?,
    private val processLock: Boolean
) {
    private val threadLock: Lock
    private val lockFile: File?
    private var fileChannel: FileChannel? = null

    fun lock(processLock: Boolean = this.processLock) {
        threadLock.lock()
        if (processLock) {
            try {
                val lockFile = lockFile
                    ?: throw IOException("No lock directory was provided.")
                lockFile.parentFile?.mkdirs()

                val fileOutputStream = FileOutputStream(lockFile)
                val channel = fileOutputStream.channel
                // Blocks until no other process holds the file lock; the channel is kept so that
                // unlock can release the lock by closing it.
                channel.lock()
                fileChannel = channel
            } catch (e: IOException) {
                // On failure only the thread lock is held, and unlock still releases it.
                fileChannel = null
                Log.w("SupportSQLiteLock", "Unable to grab file lock.", e)
            }
        }
    }

    fun unlock() {
        try {
            fileChannel?.close()
        } catch (e: IOException) {
        }
        threadLock.unlock()
    }

    companion object {
        private val locks: MutableMap<String, Lock> = HashMap()

        private fun lockFor(name: String): Lock {
            synchronized(locks) {
                return locks.getOrPut(name) { ReentrantLock() }
            }
        }
    }

    init {
        this.threadLock = lockFor(name)
        this.lockFile = if (lockDir != null) File(lockDir, "$name") else null
    }
}

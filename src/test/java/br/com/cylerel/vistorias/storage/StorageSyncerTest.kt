package br.com.cylerel.vistorias.storage

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import br.com.cylerel.vistorias.storage.model.FileStatus
import br.com.cylerel.vistorias.storage.repository.FilesRepository
import com.amazonaws.services.s3.model.CannedAccessControlList
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sync.Priority
import sync.SyncState
import util.BuildUtils

/** B1: the file sync engine (FileStorage's requests, the repository's queue rules, StorageSyncer's transfers). */
@RunWith(RobolectricTestRunner::class)
class StorageSyncerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val storage get() = FileStorage.getInstance(app)
    private val repository get() = FilesRepository.getOrCreate(app)

    /** The remote side of the transfer: a folder of this machine, keyed as the bucket would be. */
    private object FolderTransfer : StorageApi {
        val remote: File = File(System.getProperty("java.io.tmpdir"), "storage-syncer-test-${ProcessHandle.current().pid()}")

        override suspend fun init() = true

        override suspend fun upload(fileKey: String, file: File, bucket: String?, acl: CannedAccessControlList?) =
            StorageApi.TransferResult.Success(fileKey, file.copyTo(File(remote, fileKey), overwrite = true))

        override suspend fun download(fileKey: String, targetFile: File, bucket: String?): StorageApi.TransferResult {
            val source = File(remote, fileKey)
            if (!source.exists()) return StorageApi.TransferResult.Error(fileKey, Exception("The specified key does not exist."))
            return StorageApi.TransferResult.Success(fileKey, source.copyTo(targetFile, overwrite = true))
        }
    }

    @Before
    fun setUp() = BuildUtils.init(app)   // as the application does at start

    private fun file(name: String, text: String) = File(app.cacheDir, name).apply { writeText(text) }

    private fun awaitIdle(tag: String) = runBlocking {
        withTimeout(20_000) { while (StorageSyncer.getSyncState(tag) !is SyncState.Idle) delay(100) }
    }

    @Test
    fun B1_prioritizedFilesAreUploaded_andRequestedOnesDownloaded() = runBlocking {
        synchronized(FolderTransfer) { if (!setUp) StorageSyncer.setup(app, FolderTransfer).also { setUp = true } }
        storage.putFile("cloud/DEVICE/INSP-1/inspection.json", "INSP-1", file("inspection.json", "{\"uuid\":\"INSP-1\"}"))
        StorageSyncer.prioritize("INSP-1")
        awaitIdle("INSP-1")
        assertEquals("{\"uuid\":\"INSP-1\"}", File(FolderTransfer.remote, "cloud/DEVICE/INSP-1/inspection.json").readText())
        assertEquals(1, storage.getTagStatus("INSP-1").syncedCount)

        File(FolderTransfer.remote, "cloud/DEVICE/INSP-2/photo.jpg").apply { parentFile!!.mkdirs() }.writeText("jpeg")
        storage.requestFiles(listOf("cloud/DEVICE/INSP-2/photo.jpg", "cloud/DEVICE/INSP-2/missing.jpg"), "INSP-2")
        StorageSyncer.prioritize("INSP-2")
        withTimeout(20_000) { while (storage.getTagStatus("INSP-2").syncedCount < 1) delay(100) }
        assertEquals("jpeg", storage.getFile("cloud/DEVICE/INSP-2/photo.jpg").readText())
        assertTrue(storage.getTagStatus("INSP-2").syncedCount < storage.getTagStatus("INSP-2").totalCount)
        StorageSyncer.stop()
    }

    @Test
    fun B1_queueRules_highPriorityOnly_localKeysStay_failuresGiveUpAfterFifteen() = runBlocking {
        storage.putFile("cloud/D/A/a.jpg", "TAG-A", file("a.jpg", "a"))
        storage.putFile("cloud/D/B/b.jpg", "TAG-B", file("b.jpg", "b"))
        storage.putFile("local/D/C/c.jpg", "TAG-C", file("c.jpg", "c"))
        repository.setPriorityForTag("TAG-B", Priority.HIGH)
        assertEquals(listOf("cloud/D/B/b.jpg"), repository.getNextFileKeysToUpload(6, true))
        assertEquals(listOf("cloud/D/A/a.jpg"), repository.getNextFileKeysToUpload(6, false))
        assertEquals(listOf<String>(), repository.getNextFileKeysToUpload(6, false))
        assertEquals(0, storage.getTagStatus("TAG-C").totalCount)

        repository.resetUploadQueue()
        repeat(15) { repository.setStatus("cloud/D/A/a.jpg", FileStatus.UPLOAD_ERROR) }
        assertFalse("cloud/D/A/a.jpg" in repository.getNextFileKeysToUpload(6, false))
        assertEquals(1, storage.getTagStatus("TAG-A").errorCount)
        storage.clearErrorCount(listOf("cloud/D/A/a.jpg"))
        assertEquals(0, storage.getTagStatus("TAG-A").errorCount)
    }

    @Test
    fun B1_deletedTagLeavesNeitherFilesNorRequests() = runBlocking {
        storage.putFile("cloud/D/E/e.jpg", "TAG-E", file("e.jpg", "e"))
        assertTrue(storage.getFile("cloud/D/E/e.jpg").exists())
        assertTrue(storage.deleteTag("TAG-E"))
        assertFalse(storage.getFile("cloud/D/E/e.jpg").exists())
        assertNull(storage.getFilePath("cloud/D/E/e.jpg")?.takeIf { File(it).exists() })
        assertEquals(0, storage.getTagStatus("TAG-E").totalCount)
    }

    companion object {
        private var setUp = false
    }
}

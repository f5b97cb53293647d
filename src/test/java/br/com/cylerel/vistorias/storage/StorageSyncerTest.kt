/*
 * Runs the file sync engine against FolderTransfer, a StorageApi that copies to and from a
 * temporary folder laid out by file key. Files enter under a tag through FileStorage.putFile or
 * requestFiles. FilesRepository decides which keys it hands out for upload, and StorageSyncer or
 * FilesSyncWorker moves them. The tests poll the sync state or the tag counts until the transfer
 * shows. setUp must run first: it waits for the application to finish setting StorageSyncer up,
 * and only then installs FolderTransfer.
 */
package br.com.cylerel.vistorias.storage

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import br.com.cylerel.vistorias.TestSetup
import br.com.cylerel.vistorias.storage.model.FileStatus
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import br.com.cylerel.vistorias.storage.repository.FilesRepository
import br.com.cylerel.vistorias.storage.sync.SyncMode
import br.com.cylerel.vistorias.storage.sync.worker.FilesSyncWorker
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
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sync.Priority
import sync.SyncState

/** B1, B2: the file sync engine (FileStorage's requests, the repository's queue rules, StorageSyncer's transfers) and FilesSyncWorker. */
@RunWith(RobolectricTestRunner::class)
class StorageSyncerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Both getters fetch the shared instance again on every access.
     */
    private val storage get() = FileStorage.getInstance(app)
    private val repository get() = FilesRepository.getOrCreate(app)

    /** The remote side of the transfer: a folder of this machine, keyed as the bucket would be. */
    private object FolderTransfer : StorageApi {
        // The process id in the folder name keeps separate test JVMs from sharing one remote.
        val remote: File = File(System.getProperty("java.io.tmpdir"), "storage-syncer-test-${ProcessHandle.current().pid()}")

        override suspend fun init() = true

        override suspend fun upload(fileKey: String, file: File, bucket: String?, acl: CannedAccessControlList?) =
            StorageApi.TransferResult.Success(fileKey, file.copyTo(File(remote, fileKey), overwrite = true))

        override suspend fun download(fileKey: String, targetFile: File, bucket: String?): StorageApi.TransferResult {
            val source = File(remote, fileKey)
            // A key with no file reports an Error, which keeps missing.jpg unsynced in the
            // download test.
            if (!source.exists()) return StorageApi.TransferResult.Error(fileKey, Exception("The specified key does not exist."))
            return StorageApi.TransferResult.Success(fileKey, source.copyTo(targetFile, overwrite = true))
        }
    }

    @Before
    fun setUp() {
        TestSetup.workManager(app)
        // the application's start sets the engine up with the cloud's transfer; this test's remote then takes its place
        val engineApplication = StorageSyncer::class.java.getDeclaredField("mApplication").apply { isAccessible = true }
        // Reads StorageSyncer's private mApplication by reflection and idles the main looper until
        // it holds this application. If FolderTransfer were installed earlier, the application's
        // own setup could run afterwards and put the cloud transfer back. runCatching treats a
        // failed read as not set yet.
        while (runCatching { engineApplication.get(StorageSyncer) }.getOrNull() !== app) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        StorageSyncer.setup(app, FolderTransfer)
    }

    private fun file(name: String, text: String) = File(app.cacheDir, name).apply { writeText(text) }

    /**
     * Polls every 100 ms; after 20 s withTimeout throws and the test fails.
     */
    private fun awaitSynced(tag: String) = runBlocking {
        withTimeout(20_000) { while (StorageSyncer.getSyncState(tag) !is SyncState.Done) delay(100) }
    }

    @Test
    fun B1_prioritizedFilesAreUploaded_andRequestedOnesDownloaded() = runBlocking {
        storage.putFile("cloud/DEVICE/INSP-1/inspection.json", "INSP-1", file("inspection.json", "{\"uuid\":\"INSP-1\"}"))
        // prioritize starts the transfer of this tag's files.
        StorageSyncer.prioritize("INSP-1")
        awaitSynced("INSP-1")
        assertEquals("{\"uuid\":\"INSP-1\"}", File(FolderTransfer.remote, "cloud/DEVICE/INSP-1/inspection.json").readText())
        assertEquals(1, storage.getTagStatus("INSP-1").syncedCount)

        // The photo exists on the remote before it is requested; missing.jpg never does.
        File(FolderTransfer.remote, "cloud/DEVICE/INSP-2/photo.jpg").apply { parentFile!!.mkdirs() }.writeText("jpeg")
        storage.requestFiles(listOf("cloud/DEVICE/INSP-2/photo.jpg", "cloud/DEVICE/INSP-2/missing.jpg"), "INSP-2")
        StorageSyncer.prioritize("INSP-2")
        // Waits on the synced count instead of awaitSynced, since the missing key is never
        // downloaded.
        withTimeout(20_000) { while (storage.getTagStatus("INSP-2").syncedCount < 1) delay(100) }
        assertEquals("jpeg", storage.getFile("cloud/DEVICE/INSP-2/photo.jpg").readText())
        // One of the two requested keys, missing.jpg, stays unsynced, so synced stays below total.
        assertTrue(storage.getTagStatus("INSP-2").syncedCount < storage.getTagStatus("INSP-2").totalCount)
        StorageSyncer.stop()
    }

    @Test
    fun B2_filesSyncWorkerRunsTheSync() = runBlocking {
        // Stopping first leaves the worker to start the sync itself.
        StorageSyncer.stop()
        StorageSyncer.saveSyncMode(SyncMode.ALWAYS)   // the device setting "sync always"
        storage.putFile("cloud/DEVICE/INSP-3/photo.jpg", "INSP-3", file("photo3.jpg", "p3"))
        val request = OneTimeWorkRequestBuilder<FilesSyncWorker>().build()
        val workManager = WorkManager.getInstance(app)
        // result.get() returns once the request is enqueued; the loop below then waits for it to
        // finish.
        workManager.enqueue(request).result.get()
        withTimeout(20_000) { while (!workManager.getWorkInfoById(request.id).get()!!.state.isFinished) delay(100) }
        assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfoById(request.id).get()!!.state)
        assertEquals("p3", File(FolderTransfer.remote, "cloud/DEVICE/INSP-3/photo.jpg").readText())
        // Restoring the mode keeps ALWAYS from carrying into later tests in the same run.
        StorageSyncer.saveSyncMode(SyncMode.HIGH_PRIORITY_OR_WIFI)
        StorageSyncer.stop()
    }

    @Test
    fun B1_queueRules_highPriorityOnly_localKeysStay_failuresGiveUpAfterFifteen() = runBlocking {
        storage.putFile("cloud/D/A/a.jpg", "TAG-A", file("a.jpg", "a"))
        storage.putFile("cloud/D/B/b.jpg", "TAG-B", file("b.jpg", "b"))
        storage.putFile("local/D/C/c.jpg", "TAG-C", file("c.jpg", "c"))
        repository.setPriorityForTag("TAG-B", Priority.HIGH)
        // With the high-priority flag only TAG-B's key comes out. The plain call then yields
        // TAG-A's key, since a key already handed out is not given again and the local/ key is
        // never queued. A third call finds nothing left.
        assertEquals(listOf("cloud/D/B/b.jpg"), repository.getNextFileKeysToUpload(6, true))
        assertEquals(listOf("cloud/D/A/a.jpg"), repository.getNextFileKeysToUpload(6, false))
        assertEquals(listOf<String>(), repository.getNextFileKeysToUpload(6, false))
        // The local/ key is not counted under its tag.
        assertEquals(0, storage.getTagStatus("TAG-C").totalCount)

        // resetUploadQueue makes the handed-out keys eligible again.
        repository.resetUploadQueue()
        // After fifteen upload errors the key is no longer handed out. The tag counts one file in
        // error, however many attempts failed.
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
        // getFilePath may give null or a path whose file is gone; takeIf turns both into null.
        assertNull(storage.getFilePath("cloud/D/E/e.jpg")?.takeIf { File(it).exists() })
        assertEquals(0, storage.getTagStatus("TAG-E").totalCount)
    }
}

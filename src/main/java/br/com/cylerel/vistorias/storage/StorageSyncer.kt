/*
 * Runs background file uploads and downloads through producer/consumer loops and starts or stops
 * them according to app visibility, connectivity, the chosen sync mode and how many tags are
 * prioritized. setup must run first: it stores the application, repository and transfer API,
 * starts a run, and subscribes to process lifecycle and connectivity changes. Those callbacks,
 * together with prioritize and resetPriority, share the flags priorityCount, inForeground,
 * hasConnection and stopRequested, and route every decision through startIfNeeded and stopIfIdle.
 * Each run is one syncJob that resets both queues and then waits on all upload and download
 * consumers, so cancelling it stops them together.
 */
package br.com.cylerel.vistorias.storage

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import br.com.cylerel.vistorias.storage.repository.FilesRepository
import br.com.cylerel.vistorias.storage.sync.FileDownloader
import br.com.cylerel.vistorias.storage.sync.FileUploader
import br.com.cylerel.vistorias.storage.sync.SyncMode
import br.com.cylerel.vistorias.storage.sync.createConsumer
import br.com.cylerel.vistorias.storage.sync.createProducer
import br.com.cylerel.vistorias.storage.sync.worker.FilesCleanerWorker
import app.location.ConnectivityLiveData
import device.DeviceUtils
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import app.core.AppLogger
import sync.Priority
import sync.SyncState
import syncmodel.SyncStatus

object StorageSyncer : CoroutineScope, LifecycleEventObserver {
    /**
     * Every coroutine launched from this object runs on these two threads, so the upload and
     * download consumers share them.
     */
    override val coroutineContext: CoroutineContext = Executors
        .newFixedThreadPool(2) { runnable ->
            Thread(runnable, "storage-syncer")
        }
        .asCoroutineDispatcher()

    private lateinit var mRepository: FilesRepository

    private lateinit var mApplication: Application

    private var fileUploader: FileUploader? = null

    private var fileDownloader: FileDownloader? = null

    /**
     * Throws if read before setup has assigned fileTransfer.
     */
    val requiredFileTransfer: StorageApi
        get() = fileTransfer!!

    private var fileTransfer: StorageApi? = null

    /**
     * Delays are in milliseconds: 3000 while any tag is prioritized, 6000 otherwise.
     */
    private const val DOWNLOAD_DELAY = 3 * 1000L
    private const val DOWNLOAD_MAX_DELAY = DOWNLOAD_DELAY * 2L
    private const val CONSUMER_COUNT = 3
    private const val PRODUCER_QUEUE_SIZE = 6

    private var syncJob: Job? = null
    private var syncMode: SyncMode = SyncMode.HIGH_PRIORITY_OR_WIFI
    private var priorityCount = 0
    private var inForeground = true
    private var stopRequested = false
    private var hasConnection = true


    private fun startListenDownloadsRequestsAsync(
        owner: CoroutineScope
    ): List<Deferred<Unit>> {
        val producer = owner.createProducer(
            "download",
            3,
            // If there are priorities in effect, we should not wait to get more results.
            { if (priorityCount > 0) DOWNLOAD_DELAY else DOWNLOAD_MAX_DELAY },
            {
                // Short-circuits to false without asking the device when there is no connection.
                val wifiConnected = hasConnection && DeviceUtils.isWifiConnected(mApplication)
                // Example: in HIGH_PRIORITY_OR_WIFI mode on mobile data the flag passed is true,
                // and on Wi-Fi it is false; in ONLY_WIFI mode without Wi-Fi no query is made and
                // the list is empty.
                if (hasConnection && (syncMode != SyncMode.ONLY_WIFI || wifiConnected)) {
                    mRepository.getNextFileKeysToDownload(
                        PRODUCER_QUEUE_SIZE,
                        !wifiConnected && syncMode == SyncMode.HIGH_PRIORITY_OR_WIFI
                    )
                } else {
                    emptyList()
                }
            }
        )
        // The range is inclusive, so four consumers run, with indexes 0 to 3, all pulling from the
        // same producer.
        return (0..CONSUMER_COUNT).map { idx ->
            owner.async {
                // If fileDownloader is null the key is taken and nothing is downloaded.
                createConsumer("download-consumer-$idx", producer) { key ->
                    fileDownloader?.downloadFile(key)
                }
            }
        }
    }

    private const val UPLOAD_DELAY = 3 * 1000L
    private const val UPLOAD_MAX_DELAY = UPLOAD_DELAY * 2L

    private fun startListenUploadsRequestsAsync(
        owner: CoroutineScope
    ): List<Deferred<Unit>> {
        val producer = owner.createProducer(
            "upload",
            3,
            // If there are priorities in effect, we should not wait to get more results.
            { if (priorityCount > 0) UPLOAD_DELAY else UPLOAD_MAX_DELAY },
            {
                val wifiConnected = hasConnection && DeviceUtils.isWifiConnected(mApplication)
                if (hasConnection && (syncMode != SyncMode.ONLY_WIFI || wifiConnected)) {
                    mRepository.getNextFileKeysToUpload(
                        PRODUCER_QUEUE_SIZE,
                        !wifiConnected && syncMode == SyncMode.HIGH_PRIORITY_OR_WIFI
                    )
                } else {
                    emptyList()
                }
            }
        )
        // As with downloads, four upload consumers share one producer.
        return (0..CONSUMER_COUNT).map { idx ->
            owner.async {
                createConsumer("upload-consumer-$idx", producer) { key ->
                    fileUploader?.uploadFile(key)
                }
            }
        }
    }

    private fun preferences(): SharedPreferences {
        return mApplication.getSharedPreferences("STORAGE_SYNCER", Context.MODE_PRIVATE)
    }

    /**
     * Schedules the files cleaner worker.
     */
    fun cleanFiles(context: Context) {
        FilesCleanerWorker.schedule(context)
    }

    /**
     * The counter is clamped at zero, so extra calls cannot make it negative, and the tag is set
     * back to DEFAULT priority either way.
     */
    suspend fun resetPriority(tag: String) {
        if(priorityCount > 0) {
            priorityCount--
        }
        mRepository.setPriorityForTag(tag, Priority.DEFAULT)
        AppLogger.logDebug("RV/Syncer", "Removed priority for $tag")
        stopIfIdle()
    }

    /**
     * Both the preference and the in-memory value are updated, so producers see the new mode on
     * their next fetch and start() reloads the same value.
     */
    fun saveSyncMode(mode: SyncMode) {
        preferences().edit {
            putInt("SYNC_DATA_MODE", mode.value)
        }
        syncMode = mode
    }

    fun startIfNeeded() {
        // Skips starting when offline, when a run is already active, or when the app is in the
        // background with no prioritized tag.
        if(!hasConnection) { return }
        if(syncJob?.isActive == true) return
        // In the background with no prioritized tag there is nothing to start.
        if(priorityCount == 0 && !inForeground)
            return

        start()
    }

    @Synchronized
    fun stop() {
        AppLogger.logDebug("RV/Syncer", "Stopping StorageSyncer...")
        // Setting this first stops stopIfIdle from calling stop() again until start() clears it.
        stopRequested = true
        syncJob?.cancel()
    }

    fun stopIfIdle() {
        // With no connection the run is stopped whatever the priority or foreground state.
        if(!hasConnection) {
            stop()
            return
        }
        if(priorityCount == 0 && !inForeground && !stopRequested) {
            stop()
        }
    }

    fun isWifiRequiredAndMissing(): Boolean {
        if(syncMode == SyncMode.ONLY_WIFI) {
            if(!DeviceUtils.isWifiConnected(mApplication)) {
                return true
            }
        }
        return false
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // The inForeground checks make only real transitions act, so a repeated pause or resume
        // event is ignored.
        if(event == Lifecycle.Event.ON_PAUSE && inForeground) {
            inForeground = false
            stopIfIdle()
            AppLogger.logDebug("RV/Syncer", "Background")
        }
        else if(event == Lifecycle.Event.ON_RESUME && !inForeground) {
            inForeground = true
            startIfNeeded()
            AppLogger.logDebug("RV/Syncer", "Foreground")
        }
    }

    fun start() {
        // Cleared even when a run is already active, which lets a later stopIfIdle stop that run
        // again.
        stopRequested = false

        if (syncJob?.isActive == true) {
            // There is already a sync in progress.
            AppLogger.logDebug("RV/Syncer", "It's not possible to start. " +
                    "There is already a job in progress.")
            return
        }

        AppLogger.logDebug("RV/Syncer", "Starting StorageSyncer...")

        syncJob = launch {
            // If init() does not return true, or no transfer is set, the job ends at once and a
            // later startIfNeeded can launch a new one.
            if(fileTransfer?.init() != true) {
                AppLogger.logDebug("RV/Syncer", "The transfer was not initialized.")
                return@launch
            }

            syncMode = loadSyncMode()

            // Both queues are reset before the producers begin, so each run starts from the
            // repository's current state.
            mRepository.resetDownloadQueue()
            mRepository.resetUploadQueue()

            // Create the jobs up front so they are as close to running in
            // parallel as possible.
            val uploads = startListenUploadsRequestsAsync(this)
            val downloads = startListenDownloadsRequestsAsync(this)
            // Waits until every consumer finishes; the combined result is discarded.
            uploads.awaitAll() + downloads.awaitAll()
        }
    }

    /**
     * Starts a sync run for FilesSyncWorker, which polls getSyncState and calls finishSync once it is Done.
     */
    fun startSync() = start()

    /**
     * Done when every file of the tag ("" for all) is synced, Missing when one failed for good.
     */
    suspend fun getSyncState(tag: String): SyncState {
        val stats = mRepository.getSyncStats(tag)
        return when {
            stats.syncedCount == stats.totalCount -> SyncState.Done
            stats.errorCount > 0 -> SyncState.Missing
            else -> SyncState.InProgress(SyncState.Progress(stats.syncedCount, stats.totalCount))
        }
    }

    fun finishSync() = stopIfIdle()

    fun loadSyncMode(): SyncMode {
        // Falls back to the stored value 1 when no mode was ever saved.
        val mode = preferences().getInt("SYNC_DATA_MODE", 1)
        return SyncMode.fromValue(mode)
    }

    suspend fun getSyncStatusByTag(tag: String): SyncStatus? {
        val stats = mRepository.getSyncStats(tag) ?: return null
        return when {
            stats.syncedCount == stats.totalCount -> SyncStatus.Done
            // Example: 4 total, 1 synced, 3 pending and 0 errors gives Queued; the same counts
            // with 1 error give InProgress.
            stats.errorCount == 0 && stats.pendingCount > 0 -> SyncStatus.Queued
            else -> SyncStatus.InProgress(stats)
        }
    }

    fun setup(application: Application, fileTransfer: StorageApi) {
        stopIfIdle()
        mApplication = application
        // Repository, transfer and the uploader and downloader are all assigned before start(),
        // which reads them.
        mRepository = FilesRepository.getOrCreate(mApplication)
        this.fileTransfer = fileTransfer
        fileUploader = FileUploader(mApplication, this.fileTransfer!!)
        fileDownloader = FileDownloader(mApplication, this.fileTransfer!!)
        start()
        // Lifecycle observers and LiveData observers must be registered on the main thread, so
        // setup has to be called there.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        ConnectivityLiveData(application).observe(ProcessLifecycleOwner.get()) { connected ->
            if(connected != hasConnection) {
                hasConnection = connected
                if(!hasConnection) {
                    stopIfIdle()
                } else {
                    startIfNeeded()
                }
            }
        }
    }

    suspend fun prioritize(tag: String) {
        // Each call counts separately, so prioritizing the same tag twice needs two resetPriority
        // calls to bring the count back down.
        priorityCount++
        mRepository.resetErrorCountForTag(tag)
        mRepository.setPriorityForTag(tag, Priority.HIGH)
        AppLogger.logDebug("RV/Syncer", "Priorized $tag")
        startIfNeeded()
    }
}

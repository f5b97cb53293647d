/*
 * Two single-thread coroutine dispatchers, one for downloads and one for uploads; work sent to
 * either runs one task at a time on its named thread, while downloads and uploads can run
 * alongside each other.
 */
package br.com.cylerel.vistorias.cloud.workers

import java.util.concurrent.Executors

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

private val mDownloadWorkerDispatcher = Executors.newSingleThreadExecutor { r ->
    Thread(r, "download-worker")
}.asCoroutineDispatcher()

val downloadWorker: ExecutorCoroutineDispatcher
    get() = mDownloadWorkerDispatcher

private val mUploadWorkerDispatcher = Executors.newSingleThreadExecutor { r ->
    Thread(r, "upload-worker")
}.asCoroutineDispatcher()

val uploadWorker: ExecutorCoroutineDispatcher
    get() = mUploadWorkerDispatcher

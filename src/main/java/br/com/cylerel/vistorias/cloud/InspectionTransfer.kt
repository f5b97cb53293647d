/*
 * Turns WorkManager's state for the unique work named by an inspection uuid into ProgressStatus
 * values that can be observed, and starts or cancels the download and upload workers. Both
 * getProgressLive overloads apply the same mapping from state to status. The Inspection overload
 * reads the uuid from the inspection. Detailed progress and errors come from
 * ProgressStatus.fromData, so workers must publish their progress and output Data in that format.
 * checkForUploads goes through the stored inspections and hands each one to
 * InspectionUploadWorker.enqueue unless its unique work is currently running.
 */
package br.com.cylerel.vistorias.cloud

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.work.WorkInfo
import androidx.work.WorkManager
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.cloud.ProgressStatus.Companion.fromData
import br.com.cylerel.vistorias.cloud.ProgressStatus.Downloading
import br.com.cylerel.vistorias.cloud.ProgressStatus.Error.Unknown
import br.com.cylerel.vistorias.cloud.ProgressStatus.Finished
import br.com.cylerel.vistorias.cloud.ProgressStatus.Uploading
import br.com.cylerel.vistorias.cloud.ProgressStatus.Waiting
import br.com.cylerel.vistorias.cloud.workers.InspectionDownloadWorker
import br.com.cylerel.vistorias.cloud.workers.InspectionUploadWorker
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.CloudTag
import br.com.cylerel.vistorias.repository.InspectionDbRepository

object InspectionTransfer {

    /**
     * Only the first WorkInfo of the unique work is read. An empty list, where no work exists
     * under that uuid, is reported as Finished.
     */
    fun getProgressLive(context: Context, uuid: String): LiveData<ProgressStatus> {
        val workInfo = WorkManager.getInstance(context).getWorkInfosForUniqueWorkLiveData(uuid)

        return workInfo.map {
            val info = it.firstOrNull() ?: return@map Finished
            when (info.state) {
                WorkInfo.State.ENQUEUED -> {
                    Waiting
                }
                WorkInfo.State.RUNNING -> {

                    // A running worker's published progress wins. Before the worker's first
                    // progress update, fromData finds no state key and returns null. The "upload"
                    // tag then picks Uploading or Downloading, each with zero counts.
                    fromData(info.progress) ?:
                    if (info.tags.contains("upload")) {
                        Uploading()
                    } else {
                        Downloading()
                    }
                }
                WorkInfo.State.FAILED -> {

                    // A failed worker's output Data chooses the error. Output that has no
                    // recognised state name falls back to Unknown with the default_error resource
                    // text.
                    fromData(info.outputData)
                        ?: Unknown(context.getString(R.string.default_error))
                }
                else -> {
                    Finished
                }
            }
        }
    }

    /**
     * Gives the same result as the uuid overload when called with inspection.uuid.
     */
    fun getProgressLive(context: Context, inspection: Inspection): LiveData<ProgressStatus> {
        val workInfo =
            WorkManager.getInstance(context).getWorkInfosForUniqueWorkLiveData(inspection.uuid)

        return workInfo.map {
            val info = it.firstOrNull() ?: return@map Finished
            when (info.state) {
                WorkInfo.State.ENQUEUED -> {
                    Waiting
                }
                WorkInfo.State.RUNNING -> {

                    fromData(info.progress) ?:
                    if (info.tags.contains("upload")) {
                        Uploading()
                    } else {
                        Downloading()
                    }
                }
                WorkInfo.State.FAILED -> {

                    fromData(info.outputData)
                        ?: Unknown(context.getString(R.string.default_error))
                }
                else -> {
                    Finished
                }
            }
        }
    }

    fun startDownload(context: Context, cloudTag: CloudTag) {
        InspectionDownloadWorker.enqueue(context, cloudTag)
    }

    fun cancelDownload(context: Context, cloudTag: CloudTag) {
        InspectionDownloadWorker.cancel(context, cloudTag)
    }

    fun cancelUpload(context: Context, uuid: String) {
        InspectionUploadWorker.cancel(context, uuid)
    }

    /**
     * The get() on each WorkInfo future blocks the calling thread until WorkManager answers, once
     * per stored inspection.
     */
    fun checkForUploads(context: Context) {
        val inspectionRepository = InspectionDbRepository()
        val inspections = inspectionRepository.getAllInspections()
        val workManager = WorkManager.getInstance(context)
        // Enqueue an upload for every inspection whose upload work is not already running
        inspections.forEach { inspection ->
            val work = workManager.getWorkInfosForUniqueWork(inspection.uuid).get().firstOrNull()
            // Missing work (null), ENQUEUED, BLOCKED, FAILED, SUCCEEDED and CANCELLED all pass
            // this check, so only RUNNING work is skipped.
            if (work?.state != WorkInfo.State.RUNNING) {
                InspectionUploadWorker.enqueue(context, inspection)
            }
        }
    }
}

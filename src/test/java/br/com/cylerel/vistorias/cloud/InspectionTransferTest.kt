/*
 * Checks a full round trip of a finished inspection through the test cloud. Uploading it marks the
 * row IS_UPLOADED. Deleting it locally, then downloading by its cloud tag, brings back the row,
 * its building name and its photo's bytes. Both transfers run as unique work named by the
 * inspection's uuid. awaitWork drives that work by idling the main looper and marking enqueued
 * work's constraints as met until it finishes. Finished work is pruned between the two steps, so
 * the download's result is not confused with the upload's.
 */
package br.com.cylerel.vistorias.cloud

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import br.com.cylerel.vistorias.TestSetup
import br.com.cylerel.vistorias.database.InspectionsDatabase
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.CloudTag
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.storage.StorageSyncer
import br.com.cylerel.vistorias.storage.sync.SyncMode
import br.com.cylerel.vistorias.template.TemplateTestDatabase
import br.com.cylerel.vistorias.util.InspectionFileStorage
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** B3, B4: a finished inspection goes up with its files (InspectionUploadWorker) and comes back on a fresh device (InspectionDownloadWorker). */
@RunWith(RobolectricTestRunner::class)
class InspectionTransferTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Polls up to 1200 times with 50 ms sleeps, about a minute in all. It returns the first
     * finished info and otherwise throws.
     */
    private fun awaitWork(uuid: String): WorkInfo {
        val workManager = WorkManager.getInstance(app)
        repeat(1200) {
            shadowOf(Looper.getMainLooper()).idle()
            val info = workManager.getWorkInfosForUniqueWork(uuid).get().firstOrNull()
            if (info != null && info.state.isFinished) return info
            // the device is online: the network constraint is met
            if (info?.state == WorkInfo.State.ENQUEUED) runCatching { WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(info.id) }
            Thread.sleep(50)
        }
        throw AssertionError("the transfer of $uuid did not end")
    }

    @Test
    fun B3_B4_finishedInspectionIsUploadedWithItsFiles_andDownloadedBackOnAFreshDevice() {
        TestSetup.cloud()
        TestSetup.workManager(app)
        TemplateTestDatabase.of(app)
        br.com.cylerel.vistorias.FreshProcess.renewObjectRepositories()
        TestSetup.office(app)
        StorageSyncer.setup(app, AWSFileTransfer.getInstance(app))
        StorageSyncer.saveSyncMode(SyncMode.ALWAYS)   // the device setting "sync always"

        // An inspection finished on this device, with one photo
        val inspection = Inspection().apply { inspectionType = InspectionType.entrada; templateId = "T1"; status = 1 }
        // The generated id is written back before the building is linked to it as its parent.
        inspection.id = InspectionDbRepository().insertInspection(inspection)
        val building = inspection.currentBuilding()
        building.setIdentifier("Casa 1")
        building.parentId = inspection.id
        InspectionableDbRepository().updateInspectionable(building)
        val photo = File(app.cacheDir, "p1.jpg").apply { writeText("jpeg bytes") }
        // putPhoto returns the storage key, which is used later to delete the file and to check it
        // has come back.
        val photoKey = runBlocking { InspectionFileStorage.getInstance(app).putPhoto(inspection.uuid, "p1", photo) }!!

        InspectionTransfer.checkForUploads(app)
        assertEquals(WorkInfo.State.SUCCEEDED, awaitWork(inspection.uuid).state)
        // The upload's success must also show in the row's cloud status.
        assertEquals(Inspection.CloudStatus.IS_UPLOADED, InspectionDbRepository().getInspectionByUuid(inspection.uuid)!!.cloudStatus)

        // A fresh device: the inspection and its files are gone here
        val deviceUuid = NKAuthorization.getInstance(app).deviceUuid!!
        InspectionDbRepository().deleteInspection(app, inspection.id, true)
        InspectionFileStorage.getInstance(app).getFile(photoKey)?.delete()
        // Both transfers use the inspection uuid as their unique work name. Pruning removes the
        // upload's SUCCEEDED info, which awaitWork would otherwise return at once.
        WorkManager.getInstance(app).pruneWork().result.get()

        InspectionTransfer.startDownload(app, CloudTag.forOnline(deviceUuid, inspection.uuid))
        assertEquals(WorkInfo.State.SUCCEEDED, awaitWork(inspection.uuid).state)
        // The row is looked up by uuid and device, because the download recreates it under a new
        // local id.
        val back = InspectionsDatabase.requireInstance.inspectionDao().getInspectionByUuidAndDevice(inspection.uuid, deviceUuid)!!
        assertEquals("Casa 1", back.building.displayName)
        assertEquals(Inspection.CloudStatus.IS_UPLOADED, back.cloudStatus)
        assertEquals("jpeg bytes", InspectionFileStorage.getInstance(app).getFile(photoKey)!!.readText())
    }
}

/*
 * Runs two background jobs under Robolectric against the test cloud and office that TestSetup
 * installs. The first is the auto-backup that uploads an inspection's JSON. The second is the
 * static-map job triggered by editing an address field. setUp prepares the cloud, WorkManager, the
 * template database and the office, then points StorageSyncer at the file-transfer instance. Each
 * test inserts an inspection, starts the job, drives the named unique work to an end with
 * runUnique, and checks the stored result.
 */
package br.com.cylerel.vistorias.cloud

import android.app.Application
import android.location.Geocoder
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import app.cloud.S3TransferClient
import br.com.cylerel.vistorias.TestSetup
import br.com.cylerel.vistorias.TestSetup.runUnique
import br.com.cylerel.vistorias.TestSetup.waitForValue
import br.com.cylerel.vistorias.cloud.autobackup.AutoBackupDatabase
import br.com.cylerel.vistorias.cloud.autobackup.AutoBackupWorker
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.InspectionFieldMapper
import br.com.cylerel.vistorias.model.inspection.InspectionMapHelper
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.storage.StorageSyncer
import br.com.cylerel.vistorias.template.TemplateTestDatabase
import br.com.cylerel.vistorias.util.InspectionFileStorage
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import stubs.server.ObjectStore

/** B5, B8: the in-progress inspection's auto-backup and the static map of an edited address, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class BackupAndMapJobsTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        TestSetup.cloud()
        TestSetup.workManager(context)
        TemplateTestDatabase.of(context)
        TestSetup.office(context)
        StorageSyncer.setup(context, AWSFileTransfer.getInstance(context))
    }

    @Test
    fun B5_autoBackupUploadsTheInProgressInspectionsJson() {
        val inspection = Inspection().apply { inspectionType = InspectionType.entrada; templateId = "T1" }
        // The id returned by the insert is written back, so later lookups and the map work name
        // use it.
        inspection.id = InspectionDbRepository().insertInspection(inspection)
        AutoBackupWorker.enqueue(context)
        // The backup runs as the unique work "InspectionBackupVerification", and runUnique returns
        // its final state.
        assertEquals(WorkInfo.State.SUCCEEDED, runUnique(context, "InspectionBackupVerification").state)
        val prefix = InspectionFileStorage.getInstance(context).getInspectionPath(inspection.uuid)
        // Only keys under this inspection's storage path are listed from the stub bucket.
        val keys = S3TransferClient.getInstance(context).listObjects(ObjectStore.BUCKET, prefix).map { it.key }
        // The uploaded name must be "inspection_backup_", eight digits, an underscore, six digits,
        // then ".json". The key list is printed when the check fails.
        assertTrue(keys.toString(), keys.any { it.matches(Regex(".*/inspection_backup_\\d{8}_\\d{6}\\.json")) })
        // After a successful backup, the control row for this inspection holds zero seconds spent.
        assertEquals(0, AutoBackupDatabase.getInstance(context).getInspectionBackupControlDao().get(inspection.uuid)!!.totalSecondsSpent)
    }

    /** The device's geocoder (a device service): every address is found at one point. */
    @Implements(Geocoder::class)
    class FoundEverywhereGeocoder {
        @Implementation
        fun getFromLocationName(locationName: String, maxResults: Int): List<android.location.Address> =
            listOf(android.location.Address(Locale.US).apply { latitude = -23.5; longitude = -46.6 })
    }

    @Test
    @Config(shadows = [FoundEverywhereGeocoder::class])
    fun B8_addressEditFetchesTheStaticMap() {
        val inspection = Inspection().apply { inspectionType = InspectionType.entrada; templateId = "T1" }
        // Room refuses the main thread, so the insert and the field edit run on the IO dispatcher.
        runBlocking(Dispatchers.IO) {
            inspection.id = InspectionDbRepository().insertInspection(inspection)
            InspectionFieldMapper.setValue(context, inspection, "building.address.street", "Rua das Flores", null)
        }
        // The unique work name is spelled "map_inpection-" plus the inspection id, exactly as the
        // job under test names it.
        assertEquals(WorkInfo.State.SUCCEEDED, runUnique(context, "map_inpection-${inspection.id}").state)
        val stored = InspectionDbRepository().getInspection(inspection.id)!!
        // The map file is looked up on the reread inspection and must have some content.
        assertTrue(InspectionMapHelper.create(context, stored).mapFile!!.length() > 0)
    }
}

/*
 * Runs the cloud's background jobs against the local server stub set up by TestSetup.cloud, driven
 * by WorkManager's test driver. setUp needs its order: server stub, WorkManager, template
 * database, chat, then a signed-in office whose device uuid is kept for building storage paths and
 * API routes. api() writes to the stub as an administrator or another device would. push() feeds a
 * fake push message through FirebaseDataReceiver. Each test then waits on the unique work it
 * expects and checks the object store, the cache folder, RealEstate or the feature repository.
 */
package br.com.cylerel.vistorias.worker

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.cloud.S3TransferClient
import br.com.cylerel.vistorias.FirebaseDataReceiver
import br.com.cylerel.vistorias.TestSetup
import br.com.cylerel.vistorias.TestSetup.runUnique
import br.com.cylerel.vistorias.TestSetup.waitForValue
import br.com.cylerel.vistorias.authorization.OAuthSessionManager
import br.com.cylerel.vistorias.chat.Chat
import br.com.cylerel.vistorias.chat.Device
import br.com.cylerel.vistorias.chat.operation.AbstractChatFunctions
import br.com.cylerel.vistorias.common.FileHelper
import br.com.cylerel.vistorias.model.RealEstate
import br.com.cylerel.vistorias.model.features.FeatureType
import br.com.cylerel.vistorias.repository.FeatureRepository
import br.com.cylerel.vistorias.template.TemplateTestDatabase
import br.com.cylerel.vistorias.ui.inspections.OnlineInspectionHandler
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.ObjectStore

/** B6, B7, B9, B10: the cloud's maintenance and refresh jobs, reached as the context reaches them, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class CloudWorkersTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val workManager get() = WorkManager.getInstance(context)
    private lateinit var deviceUuid: String

    @Before
    fun setUp() {
        // The server replacement and WorkManager's test driver, then a signed-in device
        TestSetup.cloud()
        TestSetup.workManager(context)
        TemplateTestDatabase.of(context)
        Chat.init<AbstractChatFunctions>(context, Device("device", "token", setOf()), null, "chat-bucket", "inspector")
        TestSetup.office(context).apply {
            store.putString("kUserIdKey", "user-1")
            // The qualified this is needed because plain assignment inside apply would target the
            // office object's receiver.
            this@CloudWorkersTest.deviceUuid = getDeviceUuid()
        }
        OAuthSessionManager.getInstance(context).saveAccessToken("access-token")
    }

    /** The account's administrator, or another device, over the API. */
    private fun api(method: String, path: String, body: String, type: String = "application/json") {
        // Fails unless the stub answers with a status from 200 to 299; the response body is never
        // read.
        val connection = URL("https://api.beta-inspect.example$path").openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.setRequestProperty("Authorization", "Bearer office")
        connection.setRequestProperty("Content-Type", type)
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toByteArray()) }
        assertTrue(connection.responseCode in 200..299)
    }

    private fun push(vararg extras: Pair<String, String>) =
        FirebaseDataReceiver().onReceive(context, Intent("com.google.android.c2dm.intent.RECEIVE").apply { extras.forEach { putExtra(it.first, it.second) } })

    @Test
    fun B6_exportPushUploadsTheZippedDatabases() {
        // The "opt" push carries a JSON payload whose action is "export_database".
        push("notification_type" to "opt", "payload" to "{\"action\":\"export_database\"}")
        assertEquals(WorkInfo.State.SUCCEEDED, runUnique(context, "db_export_to_storage").state)
        val keys = S3TransferClient.getInstance(context).listObjects(ObjectStore.BUCKET, "cloud/PREFIX/$deviceUuid/databases/").map { it.key }
        // Exactly one object must exist under this device's databases prefix, named Databases_
        // followed by eight digits, an underscore, six digits and ".zip".
        assertTrue(keys.toString(), keys.single().matches(Regex(".*/databases/Databases_\\d{8}_\\d{6}\\.zip")))
    }

    @Test
    fun B7_periodicCleanUpDeletesOldCache() {
        val cache = File(FileHelper(context).cacheDir).apply { mkdirs() }
        // Dated back 2 × 24 × 3600 × 1000 = 172,800,000 ms, which is two days. The "recent" file
        // keeps the current time and must survive the clean-up.
        val old = File(cache, "old.tmp").apply { writeText("old"); setLastModified(System.currentTimeMillis() - 2L * 24 * 3600 * 1000) }
        val recent = File(cache, "recent.tmp").apply { writeText("new") }
        CleanUpWorker.schedulePeriodicCleanUp(context)
        val id = workManager.getWorkInfosForUniqueWork("CleanUpWorker").get().single().id
        // The driver call may throw until the work is registered, so it is retried through
        // runCatching. Meeting both the constraints and the period delay lets the periodic work
        // run now.
        waitForValue { runCatching { WorkManagerTestInitHelper.getTestDriver(context)!!.apply { setAllConstraintsMet(id); setPeriodDelayMet(id) } }.getOrNull() }
        waitForValue { if (!old.exists()) true else null }
        assertTrue(recent.exists())
    }

    @Test
    fun B9_realEstateRefreshReadsTheAccountFromTheServer() {
        api("PUT", "/estate", "{\"name\":\"Imobiliária Sul\",\"addresscity\":\"Porto\",\"cloudpath\":\"cloud/SUL\"}")
        val estate = RealEstate.get(context)
        // refreshIfStale returns before the data arrives, so the test waits until the new name
        // appears.
        estate.refreshIfStale(context)
        waitForValue { estate.name?.takeIf { it == "Imobiliária Sul" } }
        assertEquals("Porto", estate.city)
        assertEquals("cloud/SUL", estate.cloudPath)

        // A second refresh within 15 minutes does not ask again.
        api("PUT", "/estate", "{\"name\":\"Outra\"}")
        estate.refreshIfStale(context)
        // Half a second gives any second refresh time to land; the name staying unchanged shows
        // that none did.
        Thread.sleep(500)
        assertEquals("Imobiliária Sul", estate.name)
    }

    @Test
    fun B9_aFeatureTheAccountNoLongerListsIsRemovedAndTheOthersKept() {
        val estate = RealEstate.get(context)
        // The first update lists two features, both false. The second lists only deviceRename, set
        // to true. Afterwards deviceRename is stored as enabled and the unlisted feature is gone.
        runBlocking { estate.doInUpdateTask(JSONObject("{\"permissions\":{\"features\":{\"deviceRename\":false,\"inspectionsListOnlineDevices\":false}}}"), context) }
        runBlocking { estate.doInUpdateTask(JSONObject("{\"permissions\":{\"features\":{\"deviceRename\":true}}}"), context) }
        assertEquals(true, FeatureRepository().getFeature(FeatureType.DEVICE_RENAME)!!.enabled)
        assertNull(FeatureRepository().getFeature(FeatureType.INSPECTIONS_LIST_ONLINE_DEVICES))
    }

    @Test
    fun B10_inspectionPushFetchesThisDevicesOnlineInspections() {
        // This endpoint takes a form-encoded body rather than JSON.
        api("POST", "/devices/$deviceUuid/inspections", "inspectionid=abc-1&inspectiontype=entrada&templateid=t1&inspectionenddate=1700000000",
            "application/x-www-form-urlencoded")
        push("notification_type" to "inspection")
        assertEquals(WorkInfo.State.SUCCEEDED, runUnique(context, "online_inspection_fetch_worker").state)
        // The handler's cache, keyed by device uuid, holds the one inspection posted above.
        assertEquals(1, OnlineInspectionHandler.inspectionsCache[deviceUuid]!!.size)

        // Another push within five minutes is not fetched again.
        push("notification_type" to "inspection")
        // Still one work entry under the unique name, and it is not waiting to run again.
        assertEquals(1, workManager.getWorkInfosForUniqueWork("online_inspection_fetch_worker").get().size)
        assertFalse(workManager.getWorkInfosForUniqueWork("online_inspection_fetch_worker").get().single().state == WorkInfo.State.ENQUEUED)
    }
}

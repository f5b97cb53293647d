/*
 * Runs the inspection hub under Robolectric through three flows: listing and then removing this
 * device's cloud inspection, opening another device's cloud inspection as a preview, and attaching
 * a PDF received through a VIEW intent to an inspection already on the device. Each test first
 * puts state in place, using an HTTP POST to the server, uploads through AWSFileTransfer, or a
 * stream registered with the content resolver. It then builds InspectionHubActivity with startHub
 * and polls with TestSetup.waitFor until the asynchronous result reaches the server, a repository,
 * a cache or a LiveData. setUp runs before every test, prepares the TestSetup pieces and
 * StorageSyncer, and renews the object repositories.
 */
package br.com.cylerel.vistorias.ui

import androidx.core.view.allViews
import br.com.cylerel.vistorias.laidOut
import android.app.Activity
import androidx.fragment.app.DialogFragment
import br.com.cylerel.vistorias.authorization.OAuthSessionManager
import br.com.cylerel.vistorias.common.dialog.ListDeviceHandler
import br.com.cylerel.vistorias.common.topbar.TopBarView
import br.com.cylerel.vistorias.server.VistoriaServer
import br.com.cylerel.vistorias.ui.inspections.InspectionListViewModel
import br.com.cylerel.vistorias.ui.inspections.OnlineInspectionHandler
import androidx.lifecycle.ViewModelProvider
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.shadows.ShadowDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.TestSetup
import br.com.cylerel.vistorias.TestSetup.waitFor
import br.com.cylerel.vistorias.cloud.AWSFileTransfer
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.RemoteInspectionListItem
import br.com.cylerel.vistorias.repository.AttachmentRepository
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.storage.StorageSyncer
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.ui.inspections.add.AddInspectionActivity
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import java.io.ByteArrayInputStream
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** L5–L7, L9: this device's online inspections listed and one removed from the cloud, previewing another device's inspection from the cloud, and an incoming PDF attached to an ongoing inspection. */
@RunWith(RobolectricTestRunner::class)
class OnlineAndPdfJobsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * JUnit builds a new test instance for each test, so every test gets its own repository
     * object.
     */
    private val repository = InspectionDbRepository()

    @Before
    fun setUp() {
        TestSetup.cloud()
        TestSetup.workManager(context)
        TestSetup.installTemplates(context, "entrada")
        TestSetup.office(context)
        // StorageSyncer.setup takes an Application, and under Robolectric the application context
        // is that Application, so the cast holds.
        StorageSyncer.setup(context as android.app.Application, AWSFileTransfer.getInstance(context))
        br.com.cylerel.vistorias.FreshProcess.renewObjectRepositories()
    }

    /**
     * Takes the first template allowed for "entrada". first() throws if installTemplates left no
     * such template.
     */
    private fun newInspection(name: String): Inspection = Inspection.create(context, name, Templates.getAllAllowedToCreate("entrada").first())

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper then
     * runs the work the hub posted, so its first screen is settled before the test acts on it.
     */
    private fun startHub(intent: Intent = Intent(context, InspectionHubActivity::class.java)): InspectionHubActivity =
        Robolectric.buildActivity(InspectionHubActivity::class.java, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun L5_L6_thisDevicesOnlineInspectionIsListed_andRemovingItDeletesItOnTheServer() {
        // The test needs a device id, so !! fails it at once if the authorization store has none.
        val me = NKAuthorization.getInstance(context).deviceUuid!!
        NKAuthorization.getInstance(context).store.putString("kUserIdKey", "user-1")
        OAuthSessionManager.getInstance(context).saveAccessToken("access-token")
        // the device list and the online list handler keep the last test's device and load time
        fun reset(owner: Any, field: String, value: Any?) = owner::class.java.getDeclaredField(field).apply { isAccessible = true }.set(owner, value)
        // reset reads the field from the object's own runtime class, so it only reaches fields
        // declared there, not inherited ones. The values written are no selected device, an empty
        // device id and a load time of zero.
        reset(ListDeviceHandler, "selectedDevice", null)
        reset(OnlineInspectionHandler, "currentDeviceUuid", "")
        reset(OnlineInspectionHandler, "lastLoadTimeMillis", 0L)
        // Registers an inspection for this device on the server: a form-encoded POST to the
        // device's inspections path, sent with the office bearer token.
        val upload = URL("https://api.beta-inspect.example/devices/$me/inspections").openConnection() as HttpURLConnection
        upload.requestMethod = "POST"
        upload.setRequestProperty("Authorization", "Bearer office")
        upload.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        upload.doOutput = true
        // use closes the output stream, which sends the body before responseCode is read. The
        // server must answer 201 Created for the test to go on.
        upload.outputStream.use { it.write("inspectionid=abc-6&inspectiontype=entrada&templateid=t1&inspectionenddate=1700000000".toByteArray()) }
        assertEquals(201, upload.responseCode)

        val hub = startHub()
        // Page 1 of the pager is taken as the online list. The wait below relies on that page
        // filling the handler's cache for this device.
        hub.findViewById<ViewPager2>(R.id.inspection_list_viewpager).currentItem = 1
        waitFor { OnlineInspectionHandler.inspectionsCache[me]?.isNotEmpty() == true }
        var row: View? = null
        // Each round lays the window out again and looks for the first long-clickable view in an
        // inspection_list RecyclerView that has items. row stays null until such a view exists.
        waitFor {
            hub.window.decorView.laidOut()
            row = hub.window.decorView.allViews.filterIsInstance<RecyclerView>().filter { it.id == R.id.inspection_list }
                .firstOrNull { (it.adapter?.itemCount ?: 0) > 0 }?.let { list ->
                    list.laidOut().allViews.firstOrNull { it.isLongClickable }   // the first row is the date header
                }
            row != null
        }
        // a long press enters selection mode; the edit top bar's first item opens the options, whose "remove" asks to confirm
        row!!.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Clicks the first left item of the visible TopBarView, which is the edit bar shown in
        // selection mode.
        hub.window.decorView.allViews.filterIsInstance<TopBarView>().first { it.isShown }.getLeftItem(0)!!.rootView.performClick()
        // The options dialog builds its view asynchronously, so the test waits for it before
        // touching its buttons.
        waitFor { (hub.supportFragmentManager.findFragmentByTag("optionsDialog") as DialogFragment?)?.view != null }
        (hub.supportFragmentManager.findFragmentByTag("optionsDialog") as DialogFragment).requireView().findViewById<View>(R.id.dialog_option_cancel).performClick()
        // Idling lets the confirmation dialog opened by the option click appear, so
        // getLatestDialog below finds it.
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cmdConfirmationPositive).performClick()
        // The removal counts as done only when the server's list for this device is empty.
        waitFor { VistoriaServer.getInspections(context, me).isEmpty() }
        // ViewModelProvider(hub) returns the activity-scoped instance, the same one the hub's list
        // uses.
        val online = ViewModelProvider(hub)[InspectionListViewModel::class.java].onlineInspections
        waitFor { online.value?.isEmpty() == true }
    }

    @Test
    fun L7_selectingAnotherDevicesOnlineInspectionImportsItsPreview() {
        // Another device of the account uploaded an inspection: its tag and inspection.json
        val remote = newInspection("Casa remota")
        // The remote copy is written as the JSON of a locally created inspection. The local row is
        // deleted further down, so the only copy left is the one in the cloud.
        val json = File(context.cacheDir, "inspection.json").apply { writeText(remote.toJsonObject().toString()) }
        // The tag file is empty; only its name is uploaded beside inspection.json.
        val tag = File(context.cacheDir, "ve-20.tag").apply { writeText("") }
        // the transfer reports on the main looper, so it runs on its own thread while the looper turns
        val uploaded = kotlin.concurrent.thread {
            // Both files go under cloud/PREFIX/other-device/<uuid>/, the tag first and then the
            // JSON.
            runBlocking { listOf(tag, json).forEach { AWSFileTransfer.getInstance(context).upload("cloud/PREFIX/other-device/${remote.uuid}/${it.name}", it, null) } }
        }
        // waitFor keeps turning the main looper while the upload thread is alive, so the
        // transfer's callbacks can be delivered.
        waitFor { !uploaded.isAlive }
        repository.deleteInspection(context, remote.id, true)

        val hub = startHub()
        hub.findViewById<ViewPager2>(R.id.inspection_list_viewpager).currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        // The item is built directly with the device id "other-device", as if it had been picked
        // on the online tab.
        hub.onInspectionSelected(RemoteInspectionListItem(hub, remote.uuid, "other-device"))
        var preview: Inspection? = null
        // the preview's row is written before its building
        waitFor { preview = repository.getInspectionByUuidAndDevice(remote.uuid, "other-device"); preview?.building?.description != null }
        // The imported inspection is stored with the PREVIEW cloud status, not as a full local
        // inspection.
        assertEquals(Inspection.CloudStatus.PREVIEW, preview!!.cloudStatus)
        assertEquals("Casa remota", preview!!.building.description)
    }

    @Test
    fun L9_anIncomingPdfIsAttachedToAnOngoingInspection() {
        val ongoing = newInspection("Apartamento 7")
        val pdf = Uri.parse("file:///sdcard/Download/laudo.pdf")
        // Registering the stream makes the content resolver return these bytes when the URI is
        // opened.
        shadowOf(context.contentResolver).registerInputStream(pdf, ByteArrayInputStream("%PDF-1.4 laudo".toByteArray()))

        // The hub is started the way a viewer intent for the PDF would start it.
        val hub = startHub(Intent(Intent.ACTION_VIEW, pdf, context, InspectionHubActivity::class.java))
        // (the sign-in screen may be asked for first on a device not yet authorized)
        val started = generateSequence { shadowOf(hub).nextStartedActivityForResult }
            .first { it.intent.component!!.className == AddInspectionActivity::class.java.name }
        // The hub must start AddInspectionActivity for a result with request code 3.
        assertEquals(3, started.requestCode)
        // The add screen is built from the very intent the hub sent, so the PDF URI travels with
        // it.
        val add = Robolectric.buildActivity(AddInspectionActivity::class.java, started.intent).setup().get()
        waitFor { add.findViewById<View>(R.id.footer_layout) != null }
        add.findViewById<View>(R.id.footer_layout).performClick()   // "attach to an existing inspection"
        waitFor { (add.findViewById<RecyclerView>(R.id.list_recycler)?.adapter?.itemCount ?: 0) > 0 }
        val list = add.findViewById<RecyclerView>(R.id.list_recycler)
        // Clicks the first clickable view in the first row, which selects the only inspection
        // created in this test.
        list.laidOut().getChildAt(0).allViews.first { it.hasOnClickListeners() }.performClick()
        add.findViewById<View>(R.id.right_button).performClick()
        waitFor { add.isFinishing }
        // resultIntent is what the add screen passed to setResult before finishing.
        val result = shadowOf(add).resultIntent
        assertEquals(ongoing.uuid, result.getStringExtra("INSPECTION_ID_KEY"))
        // single() also checks that exactly one attachment was added to the inspection.
        val attachment = AttachmentRepository().getAttachments(ongoing.id).single()
        assertEquals("laudo.pdf", attachment.label)
        // Handing the result back to the hub completes the round trip; no assertion follows it.
        shadowOf(hub).receiveResult(started.intent, Activity.RESULT_OK, result)
    }
}

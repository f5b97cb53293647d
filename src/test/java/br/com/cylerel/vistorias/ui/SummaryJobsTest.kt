/*
 * Exercises the inspection summary shown in InspectionHubActivity under Robolectric. It covers
 * finishing and reopening with the action button, downloading a cloud preview back, editing
 * details and the address from the device location, renaming a person, attaching a picked PDF, and
 * opening the building's rooms list. openSummary creates a local inspection and opens the hub on
 * its summary, and openDetails continues from there through the top bar. The tests then click
 * views and poll repositories, WorkManager, dialogs or started intents through the local waitFor.
 * setUp prepares WorkManager, the templates and the office; the download test also sets up the
 * cloud and StorageSyncer itself.
 */
package br.com.cylerel.vistorias.ui

import androidx.core.view.allViews
import br.com.cylerel.vistorias.laidOut
import br.com.cylerel.vistorias.tap
import android.app.Activity
import androidx.appcompat.app.AlertDialog
import android.location.LocationManager
import android.location.Location
import android.app.Application
import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.TestSetup
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import br.com.cylerel.vistorias.cloud.autobackup.AutoBackupDatabase
import br.com.cylerel.vistorias.common.LabeledEditText
import br.com.cylerel.vistorias.common.LocationAddress
import br.com.cylerel.vistorias.common.topbar.TopBarView
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.InspectionFieldMapper
import br.com.cylerel.vistorias.repository.PersonRepository
import br.com.cylerel.vistorias.repository.AttachmentRepository
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.repository.InspectionableRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.authorization.SigninActivity
import br.com.cylerel.vistorias.ui.inspectionable.RoomHubActivity
import br.com.cylerel.vistorias.storage.FileStorage
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.ui.common.fragment.AlertDialogFragment
import br.com.cylerel.vistorias.ui.home.InspectionDetailsFragment
import br.com.cylerel.vistorias.ui.home.InspectionHomeFragment
import br.com.cylerel.vistorias.ui.home.InspectionSummaryFragment
import br.com.cylerel.vistorias.ui.home.InspectionSummaryViewModel
import br.com.cylerel.vistorias.ui.inspectionable.list.InspectionableListFragment
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabbedFragment
import br.com.cylerel.vistorias.ui.inspectionable.attachment.DisplayAttachmentFragment
import br.com.cylerel.vistorias.util.InspectionFileStorage
import br.com.cylerel.vistorias.cloud.AWSFileTransfer
import br.com.cylerel.vistorias.cloud.InspectionTransfer
import br.com.cylerel.vistorias.storage.StorageSyncer
import br.com.cylerel.vistorias.storage.sync.SyncMode
import br.com.cylerel.vistorias.ui.inspections.OnlineInspectionHandler
import androidx.work.WorkInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.Locale
import stubs.device.DeviceLocation
import org.robolectric.shadows.ShadowDialog

/** The summary screen's jobs (D2, D3, D4, D6), reached from the summary's own buttons. */
@RunWith(RobolectricTestRunner::class)
class SummaryJobsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A fresh repository is made for each test instance; status and the assertions read through
     * it.
     */
    private val repository = InspectionDbRepository()

    @Before
    fun setUp() {
        TestSetup.workManager(context)
        TestSetup.installTemplates(context, "entrada")
        TestSetup.office(context)
    }

    /**
     * Polls up to 500 times. Each round moves the main looper's clock ahead 10 ms and runs what is
     * due, checks the condition, then sleeps 10 ms of real time so background threads can advance.
     * That allows about 5 s of looper time and at least 5 s of wall time before an AssertionError.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(500) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10)); if (condition()) return; Thread.sleep(10) }
        throw AssertionError("not reached in time")
    }

    /** The hub as the schedule and widget open it on one local inspection, showing its summary. */
    private fun openSummary(name: String): Triple<InspectionHubActivity, View, Inspection> {
        // The inspection exists only on this device and uses the first "entrada" template.
        val inspection = Inspection.create(context, name, Templates.getAllAllowedToCreate("entrada").first())
        // The hub is opened on the inspection's uuid with IS_ONLINE false, so it opens the local
        // record.
        val intent = Intent(context, InspectionHubActivity::class.java).putExtra("id", inspection.uuid).putExtra("IS_ONLINE", false)
        val hub = Robolectric.buildActivity(InspectionHubActivity::class.java, intent).setup().get()
        // The summary is ready once the fragment container holds an InspectionSummaryFragment
        // whose view has been created.
        waitFor { (hub.container() as? InspectionSummaryFragment)?.view != null }
        return Triple(hub, hub.container()!!.requireView(), inspection)
    }

    /**
     * Returns whichever fragment currently fills the hub's main container.
     */
    private fun FragmentActivity.container(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragment_container_view)

    /**
     * Clicks the container view inside the bar's first left or first right item. !! fails if that
     * side has no item.
     */
    private fun TopBarView.click(left: Boolean) =
        (if (left) getLeftItem(0) else getRightItem(0))!!.rootView.findViewById<View>(R.id.container).performClick()

    /**
     * Re-reads the row on every call, so each check sees the latest stored status. The tests treat
     * 0 as open and 1 as finished.
     */
    private fun status(inspection: Inspection) = repository.getInspection(inspection.id)!!.status

    @Test
    fun D2_theActionButtonFinishesAfterTheValidationAlertAndThenReopens() {
        val (hub, summary, inspection) = openSummary("Casa verde")
        // first_badge is the summary's action button. tap comes from the shared test helpers.
        val button = summary.findViewById<View>(R.id.first_badge)
        button.tap()
        // a new inspection has required fields left: the alert offers to finalize anyway
        val summaryFragment = summary.findFragment()
        // Either outcome is accepted: the inspection finishes straight away (status 1), or the
        // validation alert from the summary's child fragment manager has its view.
        waitFor { status(inspection) == 1 || (summaryFragment.childFragmentManager.findFragmentByTag("validation_alert") as DialogFragment?)?.view != null }
        // Only when the inspection is still open is the alert's right button pressed, to finish
        // anyway.
        if (status(inspection) == 0) (summaryFragment.childFragmentManager.findFragmentByTag("validation_alert") as AlertDialogFragment).requireView()
            .findViewById<View>(R.id.right_button).performClick()
        // The test waits for the re-enabled button as well, so the later toggle does not run while
        // the finish is still in progress.
        waitFor { status(inspection) == 1 && button.isEnabled }
        // Finishing has to enqueue unique work named after the inspection's uuid.
        assertTrue(WorkManager.getInstance(context).getWorkInfosForUniqueWork(inspection.uuid).get().isNotEmpty())
        // finished: the toggle reopens it for editing (the button shows once the online list has the uploaded copy)
        androidx.lifecycle.ViewModelProvider(hub)[InspectionSummaryViewModel::class.java].toggleInspectionStatus()
        // the reopened inspection's backup control is written just after its status
        waitFor { status(inspection) == 0 && AutoBackupDatabase.getInstance(context).getInspectionBackupControlDao().get(inspection.uuid) != null }
        // The backup control row must be stored under the uuid and also carry it as inspectionId.
        assertEquals(inspection.uuid, AutoBackupDatabase.getInstance(context).getInspectionBackupControlDao().get(inspection.uuid)?.inspectionId)
    }

    @Test
    fun D2_theActionButtonDownloadsAPreviewOfTheOnlineListBackWithItsFiles() {
        // Only this test connects the cloud: StorageSyncer is set to sync always, and the object
        // repositories are renewed after that setup.
        TestSetup.cloud()
        StorageSyncer.setup(context as android.app.Application, AWSFileTransfer.getInstance(context))
        StorageSyncer.saveSyncMode(SyncMode.ALWAYS)
        br.com.cylerel.vistorias.FreshProcess.renewObjectRepositories()
        val workManager = WorkManager.getInstance(context)
        // the transfers run on the workers' threads (the device is online: the network constraint is met)
        fun transferred(uuid: String): Unit = repeat(1200) {
            // Polls up to 1200 times, 50 ms apart, so about 60 s. Enqueued work gets its
            // constraints marked met through the test driver; runCatching drops any failure there
            // so polling goes on.
            shadowOf(Looper.getMainLooper()).idle()
            val info = workManager.getWorkInfosForUniqueWork(uuid).get().firstOrNull()
            if (info?.state == WorkInfo.State.ENQUEUED) runCatching { WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(info.id) }
            // return inside the inline repeat leaves transferred itself, after asserting that the
            // finished work SUCCEEDED. The throw in also runs only when all rounds pass with the
            // work unfinished.
            if (info != null && info.state.isFinished) return assertEquals(WorkInfo.State.SUCCEEDED, info.state)
            Thread.sleep(50)
        }.also { throw AssertionError("the transfer of $uuid did not end") }
        // A finished inspection of this device, uploaded with one photo
        val inspection = Inspection.create(context, "Casa cinza", Templates.getAllAllowedToCreate("entrada").first()).apply { status = 1 }
        // The status of 1 is stored before the upload check, so the inspection counts as finished
        // when checkForUploads runs.
        repository.updateInspection(inspection)
        val photo = File(context.cacheDir, "p1.jpg").apply { writeText("jpeg bytes") }
        // putPhoto returns the storage key of the photo; !! fails the test if none comes back.
        val photoKey = runBlocking { InspectionFileStorage.getInstance(context).putPhoto(inspection.uuid, "p1", photo) }!!
        // The upload is queued as unique work named after the uuid, which transferred then
        // watches.
        InspectionTransfer.checkForUploads(context)
        transferred(inspection.uuid)
        // A fresh device: the inspection and its photo are gone here; the online list has the uploaded copy
        val device = NKAuthorization.getInstance(context).deviceUuid!!
        // The local inspection and the photo file are removed, so the only copy left is the one in
        // the cloud.
        repository.deleteInspection(context, inspection.id, true)
        InspectionFileStorage.getInstance(context).getFile(photoKey)?.delete()
        // pruneWork clears finished work records, so the next transferred call does not find the
        // earlier successful upload and return early.
        workManager.pruneWork().result.get()
        // Refreshes this device's online list and blocks until it is done, so findInspection below
        // can find the uploaded copy.
        runBlocking { OnlineInspectionHandler.refreshOnlineForMyDeviceAsync(context) }

        // selected on the online tab, its preview opens in the summary (not editable: the action button downloads it)
        val hub = Robolectric.buildActivity(InspectionHubActivity::class.java).setup().get()
        // Page 1 of the pager is the online tab.
        hub.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.inspection_list_viewpager).currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        // !! fails if the refreshed online list has no entry for this uuid on this device.
        hub.onInspectionSelected(OnlineInspectionHandler.findInspection(device, inspection.uuid)!!)
        // The action button has to be visible in the summary of the preview before it is tapped.
        waitFor { (hub.container() as? InspectionSummaryFragment)?.view?.findViewById<View>(R.id.first_badge)?.isShown == true }
        // Opening the online item first stores the inspection as a PREVIEW under this device.
        assertEquals(Inspection.CloudStatus.PREVIEW, repository.getInspectionByUuidAndDevice(inspection.uuid, device)!!.cloudStatus)
        hub.container()!!.requireView().findViewById<View>(R.id.first_badge).tap()
        // The download runs as unique work under the same uuid as the earlier upload.
        transferred(inspection.uuid)
        // the preview gave way to the downloaded inspection, in the cloud, with its photo
        assertEquals(Inspection.CloudStatus.IS_UPLOADED, repository.findInspection(device, inspection.uuid)!!.cloudStatus)
        // The photo comes back to the same storage key with its original content.
        assertEquals("jpeg bytes", InspectionFileStorage.getInstance(context).getFile(photoKey)!!.readText())
    }

    /**
     * Finds the fragment that owns this view, for dialogs shown through its child fragment
     * manager.
     */
    private fun View.findFragment(): Fragment = androidx.fragment.app.FragmentManager.findFragment(this)

    /** The summary's top bar's left button opens the details, whose first field is the street of the address row. */
    private fun openDetails(name: String): Triple<InspectionHubActivity, View, Inspection> {
        val (hub, summary, inspection) = openSummary(name)
        // The left button of the summary's top bar leads to the details screen.
        summary.findViewById<TopBarView>(R.id.tabbed_home_top_bar).click(left = true)
        // The details are ready when a laid-out view with id r1_button exists; the address tests
        // press that button.
        waitFor { (hub.container() as? InspectionDetailsFragment)?.view?.laidOut()?.allViews?.any { it.id == R.id.r1_button } == true }
        return Triple(hub, hub.container()!!.requireView(), inspection)
    }

    @Test
    fun D3_theTopBarsLeftButtonOpensTheDetailsWhereAnEditedFieldIsSaved() {
        // as on a phone, the window is in touch mode, and the street field is reached by a touch
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        val (hub, details, inspection) = openDetails("Casa amarela")
        // The first LabeledEditText in the details is taken as the street field.
        val street = details.allViews.filterIsInstance<LabeledEditText>().first().editText
        // A down and an up event at (10, 10), both at time 0, make up one touch that focuses the
        // field.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { street.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 10f, 10f, 0)) }
        // The spaces around the text are there on purpose: the assertion below expects the stored
        // street without them.
        street.setText(" Rua das Flores 12 ")
        // back to the summary: the field being edited is saved on the way out
        details.allViews.filterIsInstance<TopBarView>().first().click(left = true)
        // Going back counts as done once the container holds the summary again.
        waitFor { hub.container() is InspectionSummaryFragment }
        assertEquals("Rua das Flores 12", repository.getInspection(inspection.id)!!.address.getStreet())
    }

    /**
     * Returns null when the latest dialog has no message view. The cast requires the dialog to be
     * an AppCompat AlertDialog.
     */
    private fun latestDialogsMessage() = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun locateDevice(enabled: Boolean, latitude: Double, longitude: Double) {
        val locations = context.getSystemService(LocationManager::class.java)
        // The GPS provider is switched on or off first, then a fix stamped with the current time
        // is fed in.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled)
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).also { it.latitude = latitude; it.longitude = longitude; it.time = System.currentTimeMillis() })
    }

    @Test
    @Config(shadows = [DeviceLocation.FusedLocation::class, DeviceLocation.Geocoding::class])
    fun D3_theAddressButtonFillsTheAddressFoundAtTheDevicesLocationAndSavesItsCoordinates() {
        val (_, details, inspection) = openDetails("Casa lilás")
        // Granting the permission before the click keeps the screen from asking for it.
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        locateDevice(true, -23.5614, -46.6559)
        // The known place lies 0.0001° from the device's fix. The assertion expects the state as
        // "SP" although the place's adminArea is "São Paulo", and it expects the device's own
        // coordinates as text rather than the place's.
        DeviceLocation.PLACES += android.location.Address(Locale("pt", "BR")).apply {
            latitude = -23.5613; longitude = -46.6558; thoroughfare = "Avenida Paulista"; locality = "Bela Vista"; subAdminArea = "São Paulo"; adminArea = "São Paulo"; postalCode = "01310-100"
        }
        details.allViews.first { it.id == R.id.r1_button }.performClick()
        // The address is complete once its latitude has been stored.
        waitFor { repository.getInspection(inspection.id)!!.address.getLatitude() != null }
        val address = repository.getInspection(inspection.id)!!.address
        assertEquals(listOf("Avenida Paulista", "Bela Vista", "São Paulo", "SP", "01310-100", "-23.5614", "-46.6559"),
            listOf(address.getStreet(), address.getNeighborhood(), address.getCity(), address.getState(), address.getZipcode(), address.getLatitude(), address.getLongitude()))
    }

    @Test
    @Config(shadows = [DeviceLocation.Geocoding::class])
    fun D3_anAddressFoundWithoutAStateIsResolved() {
        // This place has only a street and a postal code, with no locality, city or state.
        DeviceLocation.PLACES += android.location.Address(Locale("pt", "BR")).apply {
            latitude = -22.9710; longitude = -43.1821; thoroughfare = "Avenida Atlântica"; postalCode = "22021-001"
        }
        val here = Location(LocationManager.GPS_PROVIDER).also { it.latitude = -22.9711; it.longitude = -43.1822 }
        // Only the Geocoding shadow is installed here; resolve is called directly with a location
        // 0.0001° from the place.
        assertEquals("Avenida Atlântica", LocationAddress.resolve(context, here)!!.address)
    }

    @Test
    @Config(shadows = [DeviceLocation.FusedLocation::class, DeviceLocation.Geocoding::class])
    fun D3_theAddressButtonAsksForLocationAccessThenForTheGpsAndReportsAPlaceWithNoKnownAddress() {
        val (hub, details, inspection) = openDetails("Casa cinza")
        val button = details.allViews.first { it.id == R.id.r1_button }
        // The first click, made without the permission, must request ACCESS_FINE_LOCATION from the
        // hub.
        button.performClick()
        assertTrue(shadowOf(hub).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        locateDevice(false, -23.5614, -46.6559)
        // With the permission granted but GPS turned off, the click must show the dialog that asks
        // to open the location settings.
        button.performClick()
        assertEquals(context.getString(R.string.request_open_location_settings), latestDialogsMessage())
        // a fix where no address is known
        locateDevice(true, -23.5614, -46.6559)
        button.performClick()
        // With GPS on, the dialog reports a geocoder error, which this test takes as a place with
        // no known address.
        waitFor { latestDialogsMessage() == context.getString(R.string.error_geocoder) }
        // The failed lookup leaves no coordinates stored on the inspection.
        assertEquals(null, repository.getInspection(inspection.id)!!.address.getLatitude())
    }

    @Test
    fun D3_aPersonsNameEditedTwiceIsKeptWithTheNewName() {
        val inspection = Inspection.create(context, "Casa verde", Templates.getAllAllowedToCreate("entrada").first())
        // The extras name the person type "tenant" and the title given to setValue.
        val extras = hashMapOf<String, Any>("personType" to "tenant", "title" to "Locatário")
        listOf("Ana", "Ana Souza").forEach { name ->
            InspectionFieldMapper.setValue(context, inspection, "person.name", name, extras)
            // After each call exactly one tenant exists and carries the newest name, so the second
            // call renames the person instead of adding one.
            assertEquals(listOf(name), PersonRepository().getPeopleOfType(inspection.id, "tenant").map { it.name })
        }
    }

    @Test
    fun D4_theAttachmentsButtonOpensTheListWhereAPickedPdfIsAttached() {
        val (hub, summary, inspection) = openSummary("Casa azul")
        // fifth_badge opens the attachments dialog under the tag "attachmentsTag".
        summary.findViewById<View>(R.id.fifth_badge).tap()
        waitFor { (hub.supportFragmentManager.findFragmentByTag("attachmentsTag") as DialogFragment?)?.view != null }
        val dialog = hub.supportFragmentManager.findFragmentByTag("attachmentsTag") as DisplayAttachmentFragment
        // The PDF button must start a chooser for a result; the test answers it with a file URI.
        dialog.requireView().findViewById<View>(R.id.pdf_right_button).performClick()
        val picker = shadowOf(hub).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.action)
        val pdf = File(context.cacheDir, "contrato.pdf").apply { writeText("%PDF-1.4 contrato") }
        // The result carries a file URI to a cache file, standing for the document picked by the
        // user.
        shadowOf(hub).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pdf)))
        waitFor { AttachmentRepository().getAttachments(inspection.id).isNotEmpty() }
        val attachment = AttachmentRepository().getAttachments(inspection.id).single()
        assertEquals("contrato.pdf", attachment.label)
        // The stored copy, read through fullPath, must hold the picked file's bytes and be named
        // after the file.
        assertEquals("%PDF-1.4 contrato", FileStorage.getInstance(context).getFile(attachment.fullPath!!)!!.readText())
        // the list shows it (its row binds the attachment's date)
        waitFor { dialog.requireView().findViewById<RecyclerView>(R.id.recycler_view).laidOut().allViews.any { it is TextView && it.text == "contrato.pdf" } }
    }

    @Test
    fun D6_theTopBarsRightButtonOpensTheBuildingScreenWithItsRoomsList() {
        val (hub, summary, inspection) = openSummary("Casa branca")
        // Adds a room "Sala" at position 0 under the inspection's building, through the repository
        // of the inspection's template.
        runBlocking { InspectionableRepository(inspection.requireTemplate()).addInspectionable(inspection.building.id, 0, "Sala", null) }
        summary.findViewById<TopBarView>(R.id.tabbed_home_top_bar).click(left = false)
        waitFor { (hub.container() as? InspectionHomeFragment)?.view != null }
        val home = hub.container()!!
        // The home screen is ready when its child fragments are exactly a TabbedFragment followed
        // by an InspectionableListFragment.
        waitFor { home.childFragmentManager.fragments.map { it.javaClass } == listOf(TabbedFragment::class.java, InspectionableListFragment::class.java) }
        // the list offers the template's rooms section
        val rooms = Templates.getAllAllowedToCreate("entrada").first().let { Templates.getSection(it, 0, true)!!.getNext()!!.label }
        waitFor { home.requireView().allViews.any { it is TextView && it.text.toString() == context.getString(R.string.prosseguir_para__1s, rooms) } }
        // the list shows the building's rooms; tapping one opens its room hub
        val list = (home.childFragmentManager.fragments[1].requireView().allViews.first { it is RecyclerView } as RecyclerView).laidOut()
        waitFor { list.laidOut().allViews.any { it is TextView && it.text.toString() == "Sala" } }
        // single() also checks that the building has exactly one child, the room added above.
        val sala = InspectionableDbRepository().getInspectionablesByParent(inspection.building.id).single()
        // The first row of the list is the room's row.
        list.getChildAt(0).performClick()
        // the licence gate sends this unlicensed device to sign-in as the screen comes up
        val started = generateSequence { shadowOf(hub).nextStartedActivity }.first { it.component?.className != SigninActivity::class.java.name }
        assertEquals(RoomHubActivity::class.java.name, started.component!!.className)
        // The room hub must get the inspection id, the room's id3 and a list position of 0. The
        // int extra is turned into a Long so all three compare in one list.
        assertEquals(listOf(inspection.id, sala.id3, 0L), listOf(started.getLongExtra("INSPECTION_ID", -1), started.getLongExtra("INSPECTIONABLE_ID", -1), started.getIntExtra("LEFT_LIST_POSITION", -1).toLong()))
    }
}

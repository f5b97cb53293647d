/*
 * Opens each Extras screen as a fragment inside a bare `FragmentActivity` and checks what it shows
 * or saves. `open` swaps the fragment into `android.R.id.content` with `commitNow` and returns its
 * view. `setUp` first brings up the fake server, work manager, chat, storage syncer and device
 * registration, the state those screens read. The tests then look up views through bindings or by
 * their visible text. Asynchronous results are polled with the file's own `waitFor`, which idles
 * the main looper between tries.
 */
package br.com.cylerel.vistorias.ui.extras

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.binding.ConstrainedListBinding
import app.binding.ConstraintImageTwoTextBinding
import app.storage.StoragePaths
import app.binding.DetailFormBinding
import app.binding.EditInputBinding
import app.binding.SpinnerFormBinding
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.TestSetup
import br.com.cylerel.vistorias.chat.Chat
import br.com.cylerel.vistorias.chat.Device
import br.com.cylerel.vistorias.chat.operation.AbstractChatFunctions
import br.com.cylerel.vistorias.cloud.AWSFileTransfer
import br.com.cylerel.vistorias.storage.StorageSyncer
import stubs.server.ServerReplacement
import br.com.cylerel.vistorias.camera.CustomCameraView
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.ui.extras.fragment.ExtrasListFragment
import br.com.cylerel.vistorias.ui.extras.viewmodel.ExtrasViewModel
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The Extras list (E1) and the screens its items open: device (E2), support (E3), profile (E4), transfers (E5).
 * ExtrasActivity itself needs the application's DI (not in the build yet), so its fragments are hosted in a plain
 * activity, each made by its Extras item as ExtrasActivity.handleNavigation makes it.
 */
@RunWith(RobolectricTestRunner::class)
class ExtrasJobsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Assigned in `setUp`; every test hosts its fragment here and reads its `ExtrasViewModel` from
     * here.
     */
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        // What the onboarding does before the Extras screen can open.
        ServerReplacement.start()
        TestSetup.workManager(context)
        Chat.init<AbstractChatFunctions>(context, Device("extras", "", setOf()), null, "chat-bucket", "inspector")
        // `AWSFileTransfer.getInstance` is a suspend call, so it is run blocking on IO before the
        // syncer is given it.
        StorageSyncer.setup(context as Application, runBlocking(Dispatchers.IO) { AWSFileTransfer.getInstance(context) })
        NKAuthorization.getInstance(context).registerNewDeviceUuid("Aparelho")
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The Material theme is set before any fragment is inflated, so Material widgets in the
        // Extras layouts can be created.
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
    }

    @Test
    fun E1_extrasListShowsEveryItem_andATapSelectsItsScreen() {
        val root = open(ExtrasListFragment.newInstance(1))
        // `row` throws `AssertionError` when a title is missing, so this loop is the check that
        // all three rows are shown.
        listOf(R.string.title_extras_schedule, R.string.title_extras_profile, R.string.extras_device).forEach { root.row(it) }
        root.row(R.string.extras_device).performClick()
        idle()
        // The ViewModel is scoped to the activity, so the list fragment's selection can be read
        // here after the click.
        assertEquals(ExtrasDeviceItem, ViewModelProvider(activity)[ExtrasViewModel::class.java].getSelectedTab().value)
    }

    @Test
    fun E2_deviceScreen_legacyCameraChosen_isKeptForTheCamera() {
        val binding = SpinnerFormBinding.bind(open(ExtrasDeviceItem.createFragment()!!))
        // Waits until the spinner has both an adapter and a selection listener; a selection made
        // before the listener is attached would not be saved.
        waitFor { binding.spinnerC.adapter?.takeIf { binding.spinnerC.onItemSelectedListener != null } }
        // Position 1 must leave `useCamera2` false in the "global_preferences" store.
        binding.spinnerC.setSelection(1)
        idle()
        assertFalse(CustomCameraView.useCamera2(context.getSharedPreferences("global_preferences", Context.MODE_PRIVATE)))
    }

    @Test
    fun E3_supportScreen_unlockCodeOpensThePhotosExport_whichIsShared() {
        // Puts a file under the internal path so the photos export has something to pack.
        File(StoragePaths.getInternalPath(), "photo.jpg").apply { parentFile!!.mkdirs() }.writeText("jpeg")
        val binding = EditInputBinding.bind(open(ExtrasCategoryItem.createFragment()!!))
        val export = binding.secondaryButton
        binding.inputField.setText("1234")
        binding.tertiaryButton.performClick()
        // A rejected code must keep the export button disabled.
        assertFalse("a wrong code keeps the exports locked", export.isEnabled)
        // The code that enables the export in this test.
        binding.inputField.setText("0071")
        binding.tertiaryButton.performClick()
        assertTrue(export.isEnabled)
        export.performClick()
        // Polls until the share intent has been started; `nextStartedActivity` returns null until
        // then, so `waitFor` keeps trying.
        val shared = waitFor { shadowOf(activity).nextStartedActivity }
        // The share must carry exactly one stream Uri, and its text must contain "Suporte-Fotos-".
        assertTrue(shared.getParcelableArrayListExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.single().toString().contains("Suporte-Fotos-"))
    }

    @Test
    fun E3_supportScreen_photosExportWaitDialogShowsItsTitleAboveItsMessage() {
        val screen = ExtrasCategoryItem.createFragment()!!
        val binding = EditInputBinding.bind(open(screen))
        var shown: List<String>? = null
        // Registered non-recursively on the screen's child manager, so only dialogs added directly
        // to it are seen. Each created view overwrites `shown`, so the last one wins.
        screen.childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                // `bind` throws if the created view lacks the title or subtitle views, so another
                // kind of dialog fails the test here.
                val dialog = ConstraintImageTwoTextBinding.bind(v)
                shown = listOf(dialog.titleText.text.toString(), dialog.subtitleText.text.toString())
            }
        }, false)
        binding.inputField.setText("0071")
        binding.tertiaryButton.performClick()
        // Opening the export shows the wait dialog whose texts are captured above.
        binding.secondaryButton.performClick()
        // The wait dialog's title and message must appear in that order.
        assertEquals(listOf(context.getString(R.string.waitScreenTitle), context.getString(R.string.waitScreenMessage)), waitFor { shown })
    }

    @Test
    fun E4_profileScreen_offersTheLogout() {
        val binding = DetailFormBinding.bind(open(ExtrasProfileItem.createFragment()!!))
        assertEquals(context.getString(R.string.extras_profile_logout), binding.actionButton.text.toString())
    }

    @Test
    fun E5_transfersScreen_listsTheFinishedInspectionStillToUpload() {
        runBlocking(Dispatchers.IO) {
            // A stored inspection of type "entrada" with status 1 is expected to be the single row
            // on the transfers screen.
            InspectionDbRepository().insertInspection(Inspection().apply { inspectionType = InspectionType.findByType("entrada"); status = 1 })
        }
        val list = ConstrainedListBinding.bind(open(ExtrasTransfersItem.createFragment()!!)).itemList
        // Counts above or below 1 make the probe return null, so the test times out.
        waitFor { list.adapter?.itemCount?.takeIf { it == 1 } }
    }

    private fun open(fragment: Fragment): View {
        // `commitNow` attaches the fragment synchronously, and `idle` then runs its posted work
        // before the view is returned.
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        idle()
        return fragment.requireView()
    }

    /** The list row (the recycler's child) that shows the given title. */
    private fun View.row(title: Int): View {
        val text = context.getString(title)
        // A depth-first search returning the first `TextView` whose text equals the title exactly.
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        var row = find(this) ?: throw AssertionError("no row $text")
        // Climbs from that text up to the direct child of the `RecyclerView`. If no recycler is
        // above it, the climb reaches a non-View parent and throws `ClassCastException`.
        while (row.parent !is RecyclerView) row = row.parent as View
        return row
    }

    /**
     * Returns the first non-null probe value. After 500 failed tries, each followed by a 20 ms
     * sleep, it throws `AssertionError`.
     */
    private fun <T : Any> waitFor(probe: () -> T?): T {
        repeat(500) {
            idle()
            probe()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}

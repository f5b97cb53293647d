/*
 * Drives the schedule as it is shown, against the local scheduler server: the Extras schedule
 * fragment in a bare activity, the unavailability dialog and date picker in Compose, and the
 * home-screen widget's provider and list service. Each setUp configures AppPreferencesHelper with
 * this office's token and a real widget refresh, empties the schedule database, then books order
 * OS-77 at 10:00 on office.day(1) and fetches it. Every test therefore starts with that one booked
 * event stored locally. Views are located by walking the tree for text, and asynchronous results
 * are awaited with a looper-idling poll.
 */
package br.com.cylerel.vistorias.schedule

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import br.com.cylerel.vistorias.TestSetup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier
import app.extras.timeinput.DateInput
import java.util.Calendar
import java.util.TimeZone
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.binding.DetailCardBinding
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.schedule.model.database.ScheduleDatabase
import br.com.cylerel.vistorias.ui.InspectionHubActivity
import br.com.cylerel.vistorias.ui.extras.ExtrasScheduleItem
import br.com.cylerel.vistorias.ui.schedule.ScheduleWidgetListProvider
import br.com.cylerel.vistorias.ui.schedule.ScheduleWidgetListService
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import schedule.AppPreferencesHelper
import stubs.server.ServerReplacement

/** The schedule as the inspector sees it: the Extras schedule screen (W1) and the home-screen widget (W4). */
@RunWith(RobolectricTestRunner::class)
class ScheduleScreenTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The random suffix gives each test instance its own inspector on the server.
     */
    private val office = SchedulerOffice("inspector-" + UUID.randomUUID())
    /**
     * UUID.toString gives lowercase text, and the app stores and opens the order under its
     * uppercase form.
     */
    private val order = UUID.randomUUID().toString()

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() {
        ServerReplacement.start()
        TestSetup.workManager(context)
        // The token is read through a lambda on each use, and the refresh callback updates the
        // real widgets after data changes.
        AppPreferencesHelper.configure(context, SchedulerOffice.SCHEDULER, { office.token }, { ScheduleWidgetListProvider.refreshWidgets(context) })
        office.io { ScheduleDatabase.getDatabase(context).clearAllTables() }
        office.book(order, "OS-77", office.day(1), "10:00")
        office.io { AppPreferencesHelper.fetchSchedule() }
    }

    @Test
    fun W1_scheduleScreenShowsTheBookedInspectionAndOpensIt() {
        // A local inspection under the booked order's uppercased uuid, with type "entrada" and no
        // status, so the card's open action has an inspection to open.
        office.io { InspectionDbRepository().insertInspection(Inspection().apply { uuid = order.uppercase(); status = null; inspectionType = InspectionType.findByType("entrada") }) }
        val activity = openSchedule()
        val list = activity.findViewById<RecyclerView>(R.id.list_actions_item_list)
        // Waits until the list holds a TextView whose text is exactly OS-77.
        val card = waitFor { list.texts().firstOrNull { it.text == "OS-77" } }
        // The card's root is two parents above the code's TextView; binding that root exposes
        // iconThree, which is clicked here.
        DetailCardBinding.bind(card.parent.parent as View).iconThree.performClick()
        // nextStartedActivity returns the intent the click launched, which must target the hub
        // with the uppercased uuid as id.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(InspectionHubActivity::class.java.name, opened.component!!.className)
        assertEquals(order.uppercase(), opened.getStringExtra("id"))
    }

    @Test
    fun W2_addButtonOpensTheUnavailabilityDialog_confirmedOneReachesTheServer() {
        val activity = openSchedule()
        // The add button stands just before the pin button.
        (activity.findViewById<View>(R.id.right_bar_items_container) as android.view.ViewGroup).run { getChildAt(childCount - 2) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog's fields are found through the app's own string resources.
        compose.onNodeWithText(context.getString(R.string.schedule_unavailability_note)).performTextInput("Médico")
        compose.onNodeWithText(context.getString(R.string.schedule_unavailability_confirm)).performClick()
        val workManager = WorkManager.getInstance(context)
        val sync = waitFor { workManager.getWorkInfosForUniqueWork("SyncUnavailabilityWorker").get().firstOrNull() }
        // The sync worker waits on constraints and an initial delay; the test driver marks both as
        // met so it runs now.
        WorkManagerTestInitHelper.getTestDriver(context)!!.run { setAllConstraintsMet(sync.id); setInitialDelayMet(sync.id) }
        waitFor { workManager.getWorkInfoById(sync.id).get()?.takeIf { it.state.isFinished } }
        // The single local unavailability after the sync, whose id is then looked up on the server
        // to check the note arrived.
        val saved = office.io { AppPreferencesHelper.getUnavailabilities(office.at(0, 0).time) }.single()
        assertEquals("Médico", office.onServer(saved.id)!!.observations)
    }

    @Test
    fun W2_theDatePickerOpensOnTheShownDayAndOkKeepsIt() {
        val zone = TimeZone.getDefault()
        // The default zone is global to the JVM, so it is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        try {
            // 06:00 in Tokyo is still the day before in UTC
            val shown = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 5, 6, 0) }
            var picked: Calendar? = null
            Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { DateInput("Data", Modifier, shown) { picked = it } }
            // The field shows the date as dd/MM/yyyy.
            compose.onNodeWithText("05/03/2024").performClick()
            compose.onNodeWithText("OK").performClick()
            assertEquals(5, picked!!.get(Calendar.DAY_OF_MONTH))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun W4_widgetShowsTheDayAndTheBookedInspection() {
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        // createWidget runs the provider's update for a new widget with this layout, which must
        // fill lblDay.
        val id = widgets.createWidget(ScheduleWidgetListProvider::class.java, R.layout.widget_list)
        assertTrue(widgets.getViewFor(id).findViewById<TextView>(R.id.lblDay).text.isNotEmpty())

        val intent = Intent(context, ScheduleWidgetListService::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        // The service gets the widget id extra as the launcher would send it, and the factory's
        // lifecycle is then called by hand.
        val factory = Robolectric.buildService(ScheduleWidgetListService::class.java, intent).create().get().onGetViewFactory(intent)
        factory.onCreate()
        office.io { factory.onDataSetChanged() }
        // Each row's RemoteViews is inflated into a spare FrameLayout parent so its views can be
        // searched.
        val rows = (0 until factory.count).map { factory.getViewAt(it)!!.apply(context, FrameLayout(context)) }
        assertTrue(rows.any { it.findViewById<TextView?>(R.id.textViewOs)?.text == "OS-77" })
    }

    @Test
    fun W1_pinWidgetButtonAsksTheLauncherToPinTheScheduleWidget() {
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        // Declares pinning supported; otherwise the pin request is refused.
        widgets.setRequestPinAppWidgetSupported(true)
        val activity = openSchedule()
        activity.findViewById<View>(R.id.right_bar_items_container).let { it as android.view.ViewGroup }.run { getChildAt(childCount - 1) }.performClick()
        val provider = ComponentName(context, ScheduleWidgetListProvider::class.java)
        // One widget id for the provider shows the pin request reached the widget manager.
        assertEquals(1, AppWidgetManager.getInstance(context).getAppWidgetIds(provider).size)
    }

    /** The Extras screen's schedule item (ExtrasActivity needs the application's DI, which is not in the build yet). */
    private fun openSchedule(): FragmentActivity {
        // A bare FragmentActivity given an AppCompat theme before the fragment is added, so the
        // fragment's views inflate with it.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        // createFragment may return null, but here a fragment is required; commitNow attaches it
        // synchronously.
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, ExtrasScheduleItem.createFragment()!!).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Flattens the tree into all of its TextViews, depth first.
     */
    private fun View.texts(): List<TextView> = when (this) {
        is TextView -> listOf(this)
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /**
     * Up to 250 polls, 20 ms apart, idling the main looper before each probe.
     */
    private fun <T : Any> waitFor(probe: () -> T?): T {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            probe()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}

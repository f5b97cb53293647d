/*
 * Shows the user's schedule of inspections and unavailability entries in a scrolling list, with a
 * month button that opens a date picker, a refresh button, an add-unavailability button and, on
 * newer Android, a button that pins a home-screen widget. Data comes from an activity-scoped view
 * model through three LiveData streams: schedule rows, the selected month and the selected
 * unavailability. Scrolling and date picking push the chosen date back into the view model.
 * Handlers live in the companion object and receive the fragment explicitly. The view binding
 * exists only between onCreateView and onDestroyView.
 */
package br.com.cylerel.vistorias.ui.extras.fragment

import app.analytics.AnalyticsTracker
import android.app.AlertDialog
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat.getColor
import androidx.core.content.ContextCompat.getDrawable
import androidx.core.content.ContextCompat.getSystemService
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.common.topbar.TopBarView
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.InspectionListItem
import br.com.cylerel.vistorias.model.inspection.LocalInspectionListItem
import br.com.cylerel.vistorias.model.inspection.RemoteInspectionListItem
import br.com.cylerel.vistorias.ui.InspectionHubActivity
import br.com.cylerel.vistorias.ui.common.fragment.InspectionChatFragment
import br.com.cylerel.vistorias.ui.extras.viewmodel.ExtrasScheduleViewModel
import br.com.cylerel.vistorias.ui.schedule.ScheduleWidgetListProvider
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import app.binding.ListActionsBinding
import app.inspection.list2.AgendaAdapter
import app.widget.ListRow
import app.event.Unavailability
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.location.LocationClient
import app.core.AppLogger

class ExtrasScheduleFragment: BaseExtrasFragment() {

    /**
     * Scoped to the host activity, so other fragments of the same activity share this view model
     * and its selected date and schedule.
     */
    private val viewModel: ExtrasScheduleViewModel by activityViewModels()

    /**
     * Held only while the view exists. It is cleared in onDestroyView so the fragment does not
     * keep a destroyed view hierarchy.
     */
    private var binding: ListActionsBinding? = null

    /**
     * This throws unless it is used between onCreateView and onDestroyView.
     */
    private val getBinding get() = binding!!

    /**
     * Read by the base class. Reading it outside the view's lifetime throws, because getBinding
     * uses !!.
     */
    override val topBarView: TopBarView
        get() = getBinding.topBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logged once per fragment instance. A view recreated on the same instance does not log it
        // again.
        AnalyticsTracker.logEvent("extras_menu_schedule_open")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = ListActionsBinding.inflate(inflater, container, false)
        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // From here on getBinding throws. Observers are bound to viewLifecycleOwner, so they stop
        // before they could reach the null binding.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.trackScreenView(requireActivity(), "ExtrasSchedule")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        val dividerDrawable = getDrawable(requireContext(),
            R.drawable.recycler_splitter
        )
        // If the drawable is missing, the decoration keeps its default divider.
        if (dividerDrawable != null) {
            divider.setDrawable(dividerDrawable)
        }
        getBinding.itemList.addItemDecoration(divider)

        // Starts empty. Rows arrive through updateScheduleList from the schedule LiveData. The
        // three callbacks route chat, open and unavailability taps to the companion handlers with
        // this fragment.
        getBinding.itemList.adapter = AgendaAdapter(
            mutableListOf(),
            { onChatClicked(this, it) },
            { onInspectionClicked(this, it) },
            { onScheduleItemAction(this, it) }
        )

        // Fires on every scroll step, including programmatic smooth scrolls. Each step reports the
        // date of the bottom-most visible row to the view model.
        getBinding.itemList.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Both casts are unchecked and throw if the list's adapter or layout manager is of
                // another type.
                val adp = recyclerView.adapter as AgendaAdapter
                val lm = recyclerView.layoutManager as LinearLayoutManager
                val dt = adp.getDateAt(lm.findLastVisibleItemPosition())
                viewModel.selectDate(dt)
            }
        })

        // Bound to the view lifecycle, so updates stop at onDestroyView while the view model keeps
        // its data for the next view.
        viewModel.getSchedule().observe(viewLifecycleOwner) { updateScheduleList(this, it) }
        viewModel.getSelectedMonth().observe(viewLifecycleOwner) { updateTitle(this, it) }
        // A null emission is ignored inside showUnavailabilityDialog.
        viewModel.getSelectedUnavailability().observe(viewLifecycleOwner) { showUnavailabilityDialog(this, it) }

        getBinding.secondButton.setOnClickListener { showDatePicker(this, it) }
        getBinding.firstButton.setOnClickListener { refreshSchedule(this, it) }

        // A new unavailability opens the same dialog as editing one.
        getBinding.topBar.topBarHolder.addRightButton(getDrawable(requireContext(), R.drawable.ic_add), null) { viewModel.startNewUnavailability() }
        // Redraws the top bar so the newly added button shows.
        getBinding.topBar.refresh()

        // requestPinAppWidget exists only from API 26, so the widget button is added only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val topBarHolder = getBinding.topBar.topBarHolder
            topBarHolder.addRightButton(getDrawable(
                requireContext(),
                R.drawable.addwidget
            ), null) { requestWidgetPin(this, it) }
            getBinding.topBar.pushHolder(topBarHolder)
        }
    }

    private fun displayChat(inspection: InspectionListItem) {
        lifecycleScope.launch {
            val dek = NKAuthorization.getInstance(context).deviceUuid

            // Looking up the tag stops a second chat dialog from opening while one is already
            // showing.
            var chatFragment = parentFragmentManager.findFragmentByTag("chatTag") as? InspectionChatFragment

            // Remote items use their templateId and local items their name. Any other subtype gets
            // null, which becomes an empty name for the chat.
            val inspectionName: String? = when(inspection) {
                is RemoteInspectionListItem -> inspection.templateId
                is LocalInspectionListItem -> inspection.name
                else -> null
            }

            val inspectionType: String? = when(inspection) {
                is RemoteInspectionListItem -> inspection.inspectionType?.type
                is LocalInspectionListItem -> inspection.type?.type
                else -> null
            }

            // isVisible is checked because the coroutine can run after the fragment is hidden or
            // its view is gone.
            if (chatFragment == null && isVisible) {
                AnalyticsTracker.logEvent("chat_open", bundleOf("source" to "schedule", "inspection_id" to inspection.subtitle, "inspection_name" to inspectionName, "inspection_type" to inspectionType))
                chatFragment = InspectionChatFragment.newInstance(inspection.subtitle, dek!!, inspectionName ?: "")
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // On API 29 and later, without background location, an explanation dialog
                        // comes first. Both OK and cancel then open the chat. This code does not
                        // request the permission.
                        if (!LocationClient.isBackgroundLocationAllowed(requireContext())) {
                            AlertDialog.Builder(
                                requireContext(),
                                R.style.AlertDialogStyle
                            )
                                .setTitle("Por que pedimos sua localização em segundo plano")
                                .setMessage("Utilizamos a localização do seu dispositivo em segundo plano para saber quando você deixou o local da vistoria.")
                                .setPositiveButton("OK") { dialog, _ ->
                                    dialog.dismiss()
                                    if (isVisible) {
                                        chatFragment.show(parentFragmentManager, "chatTag")
                                    }
                                }
                                .setOnCancelListener { dialog ->
                                    dialog.dismiss()
                                    if (isVisible) {
                                        chatFragment.show(parentFragmentManager, "chatTag")
                                    }
                                }
                                .create()
                                .show()
                            // Returns so the chat is not shown immediately as well. The dialog
                            // callbacks show it instead.
                            return@launch
                        }
                    }
                    if (isVisible) {
                        chatFragment.show(parentFragmentManager, "chatTag")
                    }
                } catch (e: Exception) {
                    // Any exception while showing the dialogs is logged as non-fatal instead of
                    // crashing the screen.
                    AppLogger.logNonFatal(e)
                }
            }
        }
    }

    private fun openInspection(inspection: InspectionListItem) {
        val isRemoteInspection = inspection is RemoteInspectionListItem
        // True for every remote item whose local copy is not IS_UPLOADED, including remote items
        // with no local copy, since null != IS_UPLOADED. Local items always give false.
        val isLocallyUpdated = isRemoteInspection &&
                (inspection as RemoteInspectionListItem).localInspection?.cloudStatus != Inspection.CloudStatus.IS_UPLOADED

        val inspectionType = when(inspection) {
            is RemoteInspectionListItem -> inspection.inspectionType?.type
            is LocalInspectionListItem -> inspection.type?.type
            else -> null
        }
        InspectionHubActivity.launchIntent(requireActivity(), inspection.subtitle, isLocallyUpdated, false)
        // The status value is "online" when isLocallyUpdated is true and "local" otherwise.
        AnalyticsTracker.logEvent("open_inspection_from_schedule", bundleOf("source" to "extras", "inspection_id" to inspection.subtitle, "status" to (if (isLocallyUpdated) "online" else "local"), "inspection_type" to inspectionType))
    }

    /**
     * SNAP_TO_START aligns the target row with the top of the list rather than the nearest edge.
     */
    private class ScheduleSmoothScroller(context: Context?): LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }

    /**
     * The handlers capture no fragment instance. Each call receives the fragment it acts on.
     */
    companion object {

        private fun showDatePicker(fragment: ExtrasScheduleFragment, view: View) {
            // The picker opens on the view model's currently selected date.
            val today = fragment.viewModel.getSelectedDate()
            val calendarListener = DatePickerDialog.newInstance({ dialog, year, month, day ->
                onDateSet(fragment, dialog, year, month, day)
            },
                today.get(Calendar.YEAR),
                today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH)
            )
            // The allowed range runs from now to the same day one year ahead. For example, opened
            // on the 10th of a month, the latest date is the 10th of that month next year.
            calendarListener.setMinDate(Calendar.getInstance())
            val endCal = Calendar.getInstance().apply {
                add(Calendar.YEAR, 1)
            }
            calendarListener.setMaxDate(endCal)
            calendarListener.setVersion(DatePickerDialog.Version.VERSION_1)
            calendarListener.setAccentColor(getColor(
                fragment.requireContext(),
                R.color.redep_secondary
            ))
            calendarListener.show(fragment.childFragmentManager, "Datepickerdialog")
        }

        private fun onDateSet(
            fragment: ExtrasScheduleFragment,
            dialog: DatePickerDialog,
            year: Int,
            month: Int,
            day: Int
        ) {
            // set() changes only year, month and day. Month is 0-based as the picker delivers it,
            // and the time of day stays at now.
            val calendar = Calendar.getInstance().apply {
                set(year, month, day)
            }

            // Safe calls make the scroll a no-op if the view was destroyed while the picker was
            // open.
            fragment.binding?.itemList?.let { recyclerView ->
                val adp = recyclerView.adapter as? AgendaAdapter
                adp?.let {
                    val targetPos = it.findPositionForDate(calendar)
                    val sSc = ScheduleSmoothScroller(fragment.context)
                    sSc.targetPosition = targetPos
                    recyclerView.layoutManager?.startSmoothScroll(sSc)
                }

            }

            // The smooth scroll fires the scroll listener, which selects the dates of rows passing
            // by. Waiting 500 ms lets that settle, so the picked date is the last one selected.
            // The job runs in the fragment's scope, not the view's.
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                delay(500)
                fragment.viewModel.selectDate(calendar.time)
            }
        }

        private fun refreshSchedule(fragment: ExtrasScheduleFragment, view: View) {
            fragment.viewModel.reloadSchedule()
        }

        private fun requestWidgetPin(fragment: ExtrasScheduleFragment, view: View) {
            val appWidgetManager = getSystemService(fragment.requireContext(), AppWidgetManager::class.java)!!
            val componentName = ComponentName(fragment.requireContext(), ScheduleWidgetListProvider::class.java)

            // Returns early when the launcher cannot pin, so the check below is always true once
            // reached.
            if (!appWidgetManager.isRequestPinAppWidgetSupported) {
                return
            }

            val successCallback = if (appWidgetManager.isRequestPinAppWidgetSupported) {
                val i = Intent(fragment.requireContext(), ScheduleWidgetListProvider::class.java)
                // The success callback is a broadcast to the widget provider. FLAG_IMMUTABLE meets
                // the mutability-flag requirement of newer Android.
                PendingIntent.getBroadcast(fragment.context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            } else {
                null
            } ?: return
            AnalyticsTracker.logEvent("add_widget_button_clicked")
            appWidgetManager.requestPinAppWidget(componentName, null, successCallback)
        }

        private fun onChatClicked(fragment: ExtrasScheduleFragment, item: InspectionListItem) {
            fragment.displayChat(item)
        }

        private fun onInspectionClicked(fragment: ExtrasScheduleFragment, item: InspectionListItem) {
            fragment.openInspection(item)
        }

        private fun onScheduleItemAction(fragment: ExtrasScheduleFragment, item: Unavailability) {
            fragment.viewModel.selectUnavailability(item)
        }

        private fun updateScheduleList(fragment: ExtrasScheduleFragment, items: List<ListRow>) {
            // Safe only because this runs from an observer tied to viewLifecycleOwner.
            val adapter = fragment.binding!!.itemList.adapter as AgendaAdapter
            adapter.updateItems(items)
        }

        private fun updateTitle(fragment: ExtrasScheduleFragment, label: Int?) {
            // Month index (0 = January) to its header text
            val title = when (label) {
                0 -> R.string.dateheader_january
                1 -> R.string.dateheader_february
                2 -> R.string.dateheader_march
                3 -> R.string.dateheader_april
                4 -> R.string.dateheader_may
                5 -> R.string.dateheader_june
                6 -> R.string.dateheader_july
                7 -> R.string.dateheader_august
                8 -> R.string.dateheader_september
                9 -> R.string.dateheader_october
                10 -> R.string.dateheader_november
                else -> R.string.dateheader_december
            }

            fragment.binding!!.secondButton.text = fragment.getString(title)

            // The year is appended only when the selected year differs from the current one. For
            // example, a date in next year's March shows the March text followed by that year.
            if (Calendar.getInstance().get(Calendar.YEAR) != fragment.viewModel.getSelectedDate().get(Calendar.YEAR)) {
                fragment.binding!!.secondButton.text = "${fragment.binding!!.secondButton.text} ${fragment.viewModel.getSelectedDate().get(
                    Calendar.YEAR)}"
            }
        }

        private fun showUnavailabilityDialog(fragment: ExtrasScheduleFragment, sch: Unavailability?) {
            if (sch != null) {
                // The tag check avoids stacking a second dialog. newInstance takes no argument, so
                // sch only decides whether a dialog opens.
                val previous = fragment.parentFragmentManager.findFragmentByTag("unavailabilityDialogTag") as? ScheduleUnavailabilityFragment
                if (previous == null) {
                    val dialogFragment = ScheduleUnavailabilityFragment.newInstance()
                    dialogFragment.show(fragment.parentFragmentManager, "unavailabilityDialogTag")
                }
            }
        }
    }
}

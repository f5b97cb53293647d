/*
 * Builds a year-long, week-by-week schedule list from calendar events, online inspections, local
 * inspections and unavailabilities, and holds the screen's selected date, month and
 * unavailability. Data flows through a chain of switchMap calls: online inspections, then events,
 * then local inspections matched by event uuid, then unavailabilities, into mergeEvents and on to
 * the schedule builder. The builder emits sorted rows. Each upstream emission rebuilds every
 * source below it. Saving or deleting an unavailability runs on the IO dispatcher, enqueues
 * SyncUnavailabilityWorker and refreshes the schedule widgets.
 */
package br.com.cylerel.vistorias.ui.extras.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import br.com.cylerel.vistorias.model.inspection.LocalInspectionListItem
import br.com.cylerel.vistorias.model.inspection.RemoteInspectionListItem
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.schedule.worker.SyncUnavailabilityWorker
import br.com.cylerel.vistorias.ui.extras.ScheduleItem
import br.com.cylerel.vistorias.ui.inspections.OnlineInspectionHandler
import br.com.cylerel.vistorias.ui.schedule.ScheduleWidgetListProvider
import app.event.Event
import app.event.Unavailability
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import schedule.AppPreferencesHelper
import util.ConnectivityChecker
import app.widget.DateRangeRow
import app.widget.ItemRow
import app.widget.ItemsDay
import app.widget.ListRow
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ExtrasScheduleViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = InspectionDbRepository()

    /**
     * Starts at the current instant, so selectDate's null guard only returns early if the value is
     * later cleared.
     */
    private val selectedDate = MutableLiveData<Calendar>(Calendar.getInstance())

    /**
     * Holds the zero-based Calendar.MONTH value, so January is 0.
     */
    private val selectedMonth = MutableLiveData<Int>(Calendar.getInstance().get(Calendar.MONTH))

    init {
        // reloadSchedule reads none of the properties declared below it, which are still
        // uninitialised when this init block runs.
        reloadSchedule()
    }

    fun reloadSchedule() {
        // The online refresh needs a connection, but the sync-required flag is set either way.
        if (ConnectivityChecker.isConnected(getApplication())) {
            OnlineInspectionHandler.refreshOnlineForMyDeviceInBackground(
                getApplication(),
                viewModelScope,
            )
        }

        AppPreferencesHelper.setSyncRequired(getApplication(), true)
    }

    /**
     * Midnight at the start of the day the ViewModel was created. It is computed once, so it does
     * not advance past midnight while the ViewModel lives, and it is passed to both observe calls
     * below.
     */
    private val scheduleMinDate: Date = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time

    /**
     * Each nested switchMap drops its previous inner source when an outer one emits, so only the
     * latest combination reaches mergeEvents. Online inspections match events by comparing the
     * event uuid, upper-cased with the ROOT locale, to the inspection subtitle.
     */
    private val _eventsWithInspections: LiveData<List<ScheduleItem>> =
        OnlineInspectionHandler.inspectionsLiveData.switchMap { onlineInspections ->
        AppPreferencesHelper.observeEvents(scheduleMinDate).switchMap { events ->

            // Keep only the online inspections that belong to one of the events
            val filteredOnlineInspections = onlineInspections.filter { o ->
                events.any { e ->
                    e.uuid?.uppercase(Locale.ROOT) == o.subtitle
                }
            }

            // Events without a uuid are left out of the local lookup.
            val eventsUuidList = events.mapNotNull { it.uuid?.uppercase(Locale.ROOT) }
            repository.observeItemsByUuids(eventsUuidList).switchMap { localInspections ->

                AppPreferencesHelper.observeUnavailabilities(scheduleMinDate).switchMap { unavailabilities ->
                    liveData {
                        emit(
                            mergeEvents(
                                events,
                                filteredOnlineInspections,
                                localInspections,
                                unavailabilities
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * For each week from today until one year from now, this adds a DateRangeRow, then an ItemsDay
     * for every day that has items, then one ItemRow per unavailability found that week. It walks
     * the list once with counter, so it depends on mergeEvents returning items sorted by date.
     */
    private val schedule: LiveData<List<ListRow>> =
        _eventsWithInspections.switchMap { events ->

        val schedule = mutableListOf<ListRow>()

        val startCal = Calendar.getInstance()
        // Index of the next unconsumed item, shared across all weeks and days.
        var counter = 0
        startCal.set(Calendar.HOUR_OF_DAY, 0)
        startCal.set(Calendar.MINUTE, 0)
        startCal.set(Calendar.SECOND, 0)
        startCal.set(Calendar.MILLISECOND, 0)

        val minStartCal = Calendar.getInstance()
        minStartCal.set(Calendar.HOUR_OF_DAY, 0)
        minStartCal.set(Calendar.MINUTE, 0)
        minStartCal.set(Calendar.SECOND, 0)
        minStartCal.set(Calendar.MILLISECOND, 0)

        val endCal = Calendar.getInstance()
        // Not truncated to midnight, so the last day keeps the current time of day as its bound.
        endCal.add(Calendar.YEAR, 1)

        while (startCal.time.before(endCal.time)) {

            // Start of the week (Sunday)
            val startDateRange = Calendar.getInstance()
            startDateRange.timeInMillis = startCal.timeInMillis
            startDateRange.firstDayOfWeek = Calendar.SUNDAY
            // With Sunday as the first day, setting DAY_OF_WEEK moves back to the Sunday of the
            // current week. For example, a Wednesday start gives the previous Sunday.
            startDateRange.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)

            // End of the week (Saturday, last millisecond of the day)
            val endRangeCal = Calendar.getInstance()
            endRangeCal.timeInMillis = startCal.timeInMillis
            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so a Wednesday (4) needs 3 days to
            // reach Saturday.
            val daysToAddUntilSaturday = 7 - startCal.get(Calendar.DAY_OF_WEEK)
            endRangeCal.add(Calendar.DAY_OF_MONTH, daysToAddUntilSaturday)
            endRangeCal.set(Calendar.HOUR_OF_DAY, 23)
            endRangeCal.set(Calendar.MINUTE, 59)
            endRangeCal.set(Calendar.SECOND, 59)
            endRangeCal.set(Calendar.MILLISECOND, 999)

            schedule.add(DateRangeRow(startDateRange, endRangeCal))

            val unavailabilityEvents = mutableListOf<ScheduleItem>()

            // Walks one day at a time until Saturday's last millisecond has passed or the one-year
            // bound is reached.
            while (endRangeCal.time.after(startCal.time) && startCal.time.before(endCal.time)) {
                val daysEvents = mutableListOf<ScheduleItem>()

                // Consumes consecutive items that fall on the current day and stops at the first
                // one that does not. Only DAY_OF_YEAR is compared, not the year.
                while (counter < events.size) {

                    // Past events are shown on the current day
                    val eventDate = Calendar.getInstance().apply {
                        // Items dated before today are mapped to now. Because they sort first,
                        // they are all consumed on the first day walked.
                        time = if (events[counter].date.before(minStartCal.time)) {
                            Date()
                        } else {
                            events[counter].date
                        }
                    }.get(Calendar.DAY_OF_YEAR)

                    val dayOfYear = startCal.get(Calendar.DAY_OF_YEAR)


                    if (eventDate == dayOfYear) {
                        // Unavailabilities are held back for the week so they become separate
                        // ItemRows instead of joining the day's group.
                        if (events[counter].unavailability != null) {
                            unavailabilityEvents.add(events[counter])
                        } else {
                            daysEvents.add(events[counter])
                        }
                        counter++
                    } else {
                        break
                    }
                }

                if (daysEvents.isNotEmpty()) {
                    // The day row's date comes from its last item. This date is what the final
                    // sort orders by.
                    val lastDateOfTheDay = Calendar.getInstance().apply {
                        // Uses the last item's event date. Items without an event, or dated before
                        // today, fall back to the start of the day.
                        time = daysEvents.last().event?.date?.takeIf { !it.before(minStartCal.time) } ?: startCal.time
                    }
                    schedule.add(ItemsDay(daysEvents, lastDateOfTheDay))
                }

                // After the inner loop, startCal sits at midnight of the next Sunday, which starts
                // the next week.
                startCal.add(Calendar.DAY_OF_MONTH, 1)
            }

            // Every unavailability must have a non-null start, or this throws.
            schedule.addAll(unavailabilityEvents.map { u ->
                ItemRow(
                    u,
                    u.unavailability!!.start!!
                )
            })
        }

        liveData {
            // sortedBy is stable, so rows with equal dates keep the order in which they were
            // added.
            emit(schedule.sortedBy { it.getDate() })
        }
    }

    /**
     * A null value means no unavailability is being edited. startNewUnavailability sets a blank
     * instance.
     */
    private val selectedUnavailability = MutableLiveData<Unavailability?>()

    fun clearSelectedUnavailability() {
        selectedUnavailability.value = null
    }

    fun deleteUnavailability(unavailability: Unavailability) = viewModelScope.launch(Dispatchers.IO) {
        // postValue is required here because this runs on an IO thread. The selection is cleared
        // before the delete starts.
        selectedUnavailability.postValue(null)
        AppPreferencesHelper.deleteUnavailability(unavailability)
        SyncUnavailabilityWorker.enqueue(getApplication())
        ScheduleWidgetListProvider.refreshWidgets(getApplication())
    }

    fun selectUnavailability(unavailability: Unavailability) {
        selectedUnavailability.value = unavailability
    }

    /**
     * Falls back to the current time if no date is set.
     */
    fun getSelectedDate(): Calendar = selectedDate.value ?: Calendar.getInstance()

    fun getSelectedMonth(): LiveData<Int> = selectedMonth

    fun getSchedule(): LiveData<List<ListRow>> = schedule

    fun getSelectedUnavailability(): LiveData<Unavailability?> = selectedUnavailability

    fun startNewUnavailability() {
        selectedUnavailability.value = Unavailability()
    }

    fun saveUnavailability(unavailability: Unavailability) = viewModelScope.launch(Dispatchers.IO) {
        selectedUnavailability.postValue(null)

        // The item is stored as unsynced, and then a sync job is enqueued.
        unavailability.synced = false

        AppPreferencesHelper.saveUnavailability(unavailability)
        SyncUnavailabilityWorker.enqueue(getApplication())
        ScheduleWidgetListProvider.refreshWidgets(getApplication())
    }

    fun selectDate(date: Date) {
        val selectedCal = selectedDate.value ?: return
        val dateCal = Calendar.getInstance().apply {
            time = date
        }
        // Both fields are compared, so the same day number in a different year still counts as a
        // change.
        if (dateCal.get(Calendar.DAY_OF_YEAR) != selectedCal.get(Calendar.DAY_OF_YEAR) ||
            dateCal.get(Calendar.YEAR) != selectedCal.get(Calendar.YEAR)
        ) {
            selectedDate.value = dateCal

            val month = selectedMonth.value
            // selectedMonth is only written when the month actually changes, which avoids
            // re-notifying observers for a date in the same month.
            if (month == null || month != dateCal.get(Calendar.MONTH)) {
                selectedMonth.value = dateCal.get(Calendar.MONTH)
            }
        }
    }

    private fun mergeEvents(
        events: List<Event>,
        onlineInspections: List<RemoteInspectionListItem>,
        localInspections: List<LocalInspectionListItem>,
        unavailabilities: List<Unavailability>,
    ): List<ScheduleItem> {

        // This mutates the online items by attaching a local inspection. A local item is attached
        // only when its device uuid is null or equals the item's deviceRemoteId.
        onlineInspections.forEach {
            // The first matching local item wins. The assignment also overwrites any local
            // inspection attached by an earlier emission.
            it.localInspection = localInspections.find { l ->
                l.subtitle == it.subtitle && (l.deviceUUID == null || l.deviceUUID == it.deviceRemoteId)
            }
        }

        val schedule = events.map { event ->

            val eventUuid = event.uuid?.uppercase(Locale.ROOT)

            // Find the matching remote inspection
            val foundItem = onlineInspections.find { o ->
                o.subtitle == eventUuid
            }

            // If event is not associated with an online inspection (i.e. not online), associate it
            // with an offline inspection.
            if (foundItem == null) {
                // Without an online match, only a local inspection whose status is null is
                // attached.
                val localItem = localInspections.find { l ->
                    l.subtitle == eventUuid && l.status == null
                }
                ScheduleItem(
                    event,
                    null,
                    localItem
                )
            } else {
                ScheduleItem(
                    event,
                    foundItem,
                    foundItem.localInspection
                )
            }
        }.toMutableList()

        // Each unavailability becomes an item with no event or inspections, so the schedule
        // builder can tell it apart.
        unavailabilities.forEach {
            schedule.add(
                ScheduleItem(
                    null,
                    null,
                    null,
                    it
                )
            )
        }

        return schedule.sortedBy {
            // Events sort by their date and unavailabilities by their start. An item with neither
            // gets 0 and sorts first.
            it.event?.date?.time ?: it.unavailability?.start?.timeInMillis ?: 0L
        }
    }
}

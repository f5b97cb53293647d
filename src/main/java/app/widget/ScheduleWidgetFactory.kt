/*
 * Feeds a home-screen widget's schedule list. On each data refresh it builds a sorted list of rows
 * from stored events and unavailabilities, then turns each row into RemoteViews on request.
 * loadEntries reads events from today onward, attaches the matching local inspection item by
 * upper-cased uuid, and inserts a week header whenever an event falls in a new week. It then
 * appends the unavailabilities and sorts everything by date. getViewAt, getItemId and getCount all
 * read the shared entries list, which is empty until onDataSetChanged has run.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.core.content.ContextCompat
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.model.inspection.InspectionType
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.ui.extras.ScheduleItem
import app.core.AppLogger
import app.schedule.api.Order
import app.event.Event
import app.event.Unavailability
import schedule.AppPreferencesHelper
import util.isSameDay
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Calendar.HOUR_OF_DAY
import java.util.Calendar.MILLISECOND
import java.util.Calendar.MINUTE
import java.util.Calendar.SECOND
import java.util.Locale
import kotlin.random.Random

class ScheduleWidgetFactory(private val context: Context, intent: Intent)
    : RemoteViewsService.RemoteViewsFactory {

    /**
     * Classe de comparação utilizada para comparar os eventos pela data, de
     * modo a possibilitar a ordenação correta de toda a lista.
     */
    class DateComparator : Comparator<ListRow> {
        /**
         * Earlier dates sort first. A week header's date is Sunday 00:00:00.000, so it sorts ahead
         * of the events in its week.
         */
        override fun compare(first: ListRow, second: ListRow) : Int {
            return compareValues((first).getDate(), (second).getDate())
        }
    }
    private val appWidgetId: Int = intent.getIntExtra(
        AppWidgetManager.EXTRA_APPWIDGET_ID,
        AppWidgetManager.INVALID_APPWIDGET_ID
    )
    private val entries: ArrayList<ListRow> = ArrayList()
    private val repository = InspectionDbRepository()

    override fun getCount(): Int = entries.size

    /**
     * The id comes from the event id when there is one, then from the unavailability's hash, and
     * otherwise from the row date in milliseconds. This keeps ids tied to the underlying data, as
     * hasStableIds promises.
     */
    override fun getItemId(position: Int): Long {
        if (entries.size <= position)
            return Random.nextLong()
        val item = entries[position]
        val id = if (item is ScheduleWidgetDay)
            item.item.event?.id ?: item.item.unavailability?.getIdHashCode() ?: item.getDate().time
        else
            item.getDate().time
        return id
    }

    override fun getLoadingView(): RemoteViews? = null

    /**
     * Each row is drawn with one of three layouts: a week range header, an unavailability, or an
     * event item.
     */
    override fun getViewAt(position: Int): RemoteViews? {
        Log.d("APP-WIDGET", "getViewAt")
        if (entries.size <= position)
            return null
        val e = entries[position]
        // DateRangeRow
        if(e is DateRangeRow) {
            val remoteViews = RemoteViews(context.packageName, R.layout.widget_schedule_date_range)
            remoteViews.setTextViewText(R.id.textView, e.formatDateRange(context))
            return remoteViews
        }
        val entry: ScheduleWidgetDay? = entries[position] as? ScheduleWidgetDay
        val event: Event? = entry?.item?.event
        // Unavailability
        if (entry == null || event == null) {
            val unavailability: Unavailability = entry!!.item.unavailability!!
            val views = RemoteViews(context.packageName, R.layout.widget_schedule_unavailability)
            try {
                val dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
                views.setTextViewText(R.id.textViewStart, dateFormat.format(unavailability.start!!.time))
                views.setTextViewText(R.id.textView4, dateFormat.format(unavailability.end!!.time))
                if(unavailability.note?.isNotBlank() == true) {
                    views.setViewVisibility(R.id.textViewNote, View.VISIBLE)
                    views.setTextViewText(R.id.textViewNote, unavailability.note)
                }
                else
                    views.setViewVisibility(R.id.textViewNote, View.GONE)
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
            }
            return views
        }
        // Event
        val order: Order? = event.order
        val type = order?.type?.let { InspectionType.findByType(it) }
        val remoteViews = RemoteViews(context.packageName, R.layout.widget_schedule_list_item)
        try {
            // INVISIBLE keeps the date column's space, so rows without a date stay aligned with
            // rows that show one.
            if (entry.dayVisible) {
                remoteViews.setTextViewText(R.id.textViewDay, entry.formatDayOfMonth())
                remoteViews.setTextViewText(R.id.textViewWeekday, entry.formatWeekday(context))
                remoteViews.setViewVisibility(R.id.layoutDate, View.VISIBLE)
            } else {
                remoteViews.setViewVisibility(R.id.layoutDate, View.INVISIBLE)
            }
            if (type != null)
                remoteViews.setImageViewResource(R.id.imageViewType, type.icon)
            remoteViews.setTextViewText(R.id.textViewCity, order?.identifier)
            remoteViews.setTextViewText(R.id.textViewOs, order?.code)
            remoteViews.setTextViewText(R.id.textViewOs, order?.code)
            // Flexible-time events show a fixed label in blue instead of the start–end range.
            if (event.flextime == true) {
                remoteViews.setTextColor(
                    R.id.textViewTime,
                    ContextCompat.getColor(context, R.color.always_blue)
                )
                remoteViews.setTextViewText(
                    R.id.textViewTime,
                    context.getString(R.string.schedule_custom_time)
                )
            } else {
                remoteViews.setTextViewText(
                    R.id.textViewTime,
                    context.getString(R.string.schedule_time_range, event.startTime, event.endTime)
                )
            }
            remoteViews.setTextViewText(R.id.textViewZone, order?.neighborhood)
            if (order != null) {
                // Credits are divided by 100 before formatting, so 12345 credits are shown as
                // 123.45 through the byte_price string.
                remoteViews.setTextViewText(
                    R.id.textViewPrice,
                    context.getString(R.string.byte_price, order.credits / 100.0)
                )
            } else
                remoteViews.setViewVisibility(R.id.textViewPrice, View.GONE)
            // When the order has no area, the area of the local inspection item is used instead. A
            // comma decimal such as "85,5" becomes "85.5" and parses as 85.5. Text that still does
            // not parse hides the field.
            val areaString =
                if (order?.area.isNullOrBlank()) entry.item.localInspectionListItem?.area
                else order?.area
            val area = areaString?.replace(",", ".")?.toFloatOrNull()
            if (area != null) {
                remoteViews.setTextViewText(
                    R.id.textViewMeters, context.getString(R.string.area_format, area)
                )
                remoteViews.setViewVisibility(R.id.textViewMeters, View.VISIBLE)
            } else
                remoteViews.setViewVisibility(R.id.textViewMeters, View.GONE)
            if (event.flextime == true) {
                remoteViews.setImageViewResource(R.id.imageViewEnvelope, R.drawable.time_blue)
                remoteViews.setViewVisibility(R.id.imageViewEnvelope, View.VISIBLE)
            } else
                remoteViews.setViewVisibility(R.id.imageViewEnvelope, View.GONE)
            // Item click override intent extras
            val fillInIntent = Intent()
            // The id is upper-cased in the same way as the uuids that loadEntries uses to match
            // local items.
            fillInIntent.putExtra("id", event.uuid?.uppercase(Locale.ROOT))
            // The inspection counts as online when there is no local item, or when the local item
            // has a status set.
            fillInIntent.putExtra("IS_ONLINE", entry.item.localInspectionListItem == null ||
                    entry.item.localInspectionListItem!!.status != null)
            fillInIntent.putExtra("source", "widget")
            fillInIntent.putExtra("inspection_type", order?.type)
            remoteViews.setOnClickFillInIntent(R.id.layout, fillInIntent)
            // Hide divider in the last item and between items of the same day
            if(
                position == entries.size - 1 ||
            (entries[position + 1] is ScheduleWidgetDay &&
                        !(entries[position + 1] as ScheduleWidgetDay).dayVisible)
            )
                // Unavailability rows are built with dayVisible false, so an event directly
                // followed by one also loses its divider.
                remoteViews.setViewVisibility(R.id.divider, View.GONE)
            else
                remoteViews.setViewVisibility(R.id.divider, View.VISIBLE)
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
        }
        return remoteViews
    }

    /**
     * The three view types match the three layouts chosen in getViewAt.
     */
    override fun getViewTypeCount(): Int = 3

    override fun hasStableIds(): Boolean = true

    override fun onCreate() {
        Log.d("APP-WIDGET", "onCreateFactory")
    }

    /**
     * Entries are filled only here, so each widget refresh rebuilds the whole list from storage.
     */
    override fun onDataSetChanged() {
        Log.d("APP-WIDGET", "onDataSetChanged")
        loadEntries()
    }

    private fun loadEntries() {
        // Tracking starts at the current week, so events in this week get no range header. Only a
        // change of week adds one.
        var currentWeekOfYear = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR)
        val currentDay = Calendar.getInstance()
        // Hour, minute and second are zeroed, so both queries start from the beginning of today.
        // This value later also tracks the last day whose date was shown.
        currentDay.set(HOUR_OF_DAY, 0)
        currentDay.set(MINUTE, 0)
        currentDay.set(SECOND, 0)
        val events = AppPreferencesHelper.getEvents(currentDay.time)
        val uuids = ArrayList<String>()
        events.forEach {
            // Upper-cased to match the inspection ids that the query and the lookup below compare.
            it.uuid?.uppercase(Locale.ROOT)?.let { uuid -> uuids.add(uuid) }
        }
        val onlineItems = repository.getItemsByUuids(uuids)
        val unavailabilities = AppPreferencesHelper.getUnavailabilities(currentDay.time)
        // The list is cleared before rebuilding, so repeated refreshes do not duplicate rows.
        entries.clear()
        events.forEachIndexed { i, e ->
            try {
                val date = Calendar.getInstance()
                date.timeInMillis = e.date.time
                val week = date.get(Calendar.WEEK_OF_YEAR)
                if (currentWeekOfYear != week) {
                    val start = Calendar.getInstance()
                    start.timeInMillis = date.timeInMillis
                    // The week runs from Sunday to Saturday. For a Wednesday (DAY_OF_WEEK 4),
                    // start moves 1 − 4 = −3 days back to Sunday 00:00:00.000. The end moves 7 − 4
                    // = 3 days forward to Saturday 23:59:59.999.
                    start.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - date.get(Calendar.DAY_OF_WEEK))
                    start.set(HOUR_OF_DAY, 0)
                    start.set(MINUTE, 0)
                    start.set(SECOND, 0)
                    start.set(MILLISECOND, 0)
                    val end = Calendar.getInstance()
                    end.timeInMillis = date.timeInMillis
                    end.add(Calendar.DAY_OF_MONTH, 7 - date.get(Calendar.DAY_OF_WEEK))
                    end.set(HOUR_OF_DAY, 23)
                    end.set(MINUTE, 59)
                    end.set(SECOND, 59)
                    end.set(MILLISECOND, 999)
                    entries.add(DateRangeRow(start, end))
                    currentWeekOfYear = week
                }
                // The first event always shows its date. A later event shows it only on a
                // different day from the last shown one. For events at Mon 10:00, Mon 14:00 and
                // Tue 09:00, the first and third show the date, and currentDay moves to Tuesday.
                val showDate = !(currentDay.isSameDay(date) && i != 0)
                if (showDate)
                    currentDay.timeInMillis = date.timeInMillis
                entries.add(
                    ScheduleWidgetDay(
                        ScheduleItem(e, null, onlineItems.firstOrNull { item ->
                            item.uuid == e.uuid?.uppercase(Locale.ROOT)
                        }),
                        showDate
                    )
                )
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
            }
        }
        unavailabilities.forEach {
            // Unavailabilities are appended after all events with no date shown. The sort below
            // moves them to their place in time.
            entries.add(ScheduleWidgetDay(ScheduleItem(unavailability = it)))
        }
        if(entries.size > 1)
            // The list is sorted only when it holds two or more rows.
            entries.sortWith(DateComparator())
    }

    /**
     * Clearing the entries leaves getCount at zero after the factory is destroyed.
     */
    override fun onDestroy() {
        entries.clear()
    }
}

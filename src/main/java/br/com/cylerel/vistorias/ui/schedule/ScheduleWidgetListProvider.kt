package br.com.cylerel.vistorias.ui.schedule

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.format.DateFormat
import android.widget.RemoteViews
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.ui.InspectionHubActivity
import java.util.Calendar
import app.core.AppLogger

class ScheduleWidgetListProvider : AppWidgetProvider() {
    override fun onReceive(context: Context?, intent: Intent) {
        super.onReceive(context, intent)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val today = Calendar.getInstance()
        // Calendar.SATURDAY is the only value left, so it falls to else.
        val weekDayId = when (today.get(Calendar.DAY_OF_WEEK)) {
            Calendar.SUNDAY -> R.string.domingo
            Calendar.MONDAY -> R.string.segunda
            Calendar.TUESDAY -> R.string.terca
            Calendar.WEDNESDAY -> R.string.quarta
            Calendar.THURSDAY -> R.string.quinta
            Calendar.FRIDAY -> R.string.sexta
            else -> R.string.sabado
        }

        val weekDay = context.getString(weekDayId)
        // 'de' is a quoted literal, so "d 'de' MMMM" gives e.g. "5 de março"; the month name
        // follows the device's default locale.
        val dayAndMonth = DateFormat.format("d 'de' MMMM", today.time).toString()
        for (appWidgetId in appWidgetIds) {
            val remoteView = buildRemoteViews(context, appWidgetId, weekDay, dayAndMonth)
            appWidgetManager.updateAppWidget(appWidgetId, remoteView)
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

    private fun buildRemoteViews(context: Context, appWidgetId: Int, weekDay: String, dayAndMonth: String): RemoteViews {
        val widget = RemoteViews(context.packageName, R.layout.widget_list)
        try {
            widget.setTextViewText(R.id.lblWeekday, weekDay)
            widget.setTextViewText(R.id.lblDay, dayAndMonth)

            // Set up the intent that starts the ScheduleWidgetListService, which will
            // provide the views for this collection.
            val intent = Intent(context, ScheduleWidgetListService::class.java)
            // Add the app widget ID to the intent extras.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // Intent.filterEquals ignores extras, so the intent's own URI is set as data to keep
            // each widget's service intent distinct; without it, widgets with different ids could
            // compare equal and share one factory.
            intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
            // Set up the RemoteViews object to use a RemoteViews adapter.
            // This adapter connects
            // to a RemoteViewsService through the specified intent.
            // This is how you populate the data.
            widget.setRemoteAdapter(R.id.lvwEvents, intent)

            // The empty view is displayed when the collection has no items.
            // It should be in the same layout used to instantiate the RemoteViews
            // object above.
            widget.setEmptyView(R.id.lvwEvents, R.id.txtEmpty)

            val newIntent = Intent(context, InspectionHubActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            // From Android 12 a mutability flag is required; the template must stay mutable so
            // list items' fill-in intents can add their extras.
            val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Request code 0 and the same intent give every widget the same PendingIntent;
                // FLAG_UPDATE_CURRENT replaces its extras each time.
                PendingIntent.getActivity(context, 0, newIntent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            } else {
                PendingIntent.getActivity(context, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            }
            widget.setPendingIntentTemplate(R.id.lvwEvents, pendingIntent)
            widget.setOnClickPendingIntent(R.id.logo, pendingIntent)
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
            // Just log error
        }
        return widget
    }

    companion object {
        /**
         * Notifies all widgets of this provider that their list data changed.
         */
        fun refreshWidgets(context: Context) {
            // Create AppWidgetManager for performing operations over the provider
            val mgr = AppWidgetManager.getInstance(context)
            // Get the IDs of all existing widgets for this AppWidgetProvider
            mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(ComponentName(context, ScheduleWidgetListProvider::class.java)), R.id.lvwEvents)
        }
    }
}

package br.com.cylerel.vistorias.ui.schedule

import android.content.Intent
import android.widget.RemoteViewsService
import app.widget.ScheduleWidgetFactory

/**
 * Provides the factory that populates the schedule widget's list.
 * It's used to populate data.
 */
class ScheduleWidgetListService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        // A new factory per bind; the intent carries the EXTRA_APPWIDGET_ID set by the provider.
        return ScheduleWidgetFactory(applicationContext, intent)
    }
}

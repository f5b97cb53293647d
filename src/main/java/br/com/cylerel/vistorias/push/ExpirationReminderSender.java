/*
 * Alarm receiver for the expiration reminder: shows the notification, then schedules the next
 * day's alarm.
 */
package br.com.cylerel.vistorias.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.AppLogger;

public class ExpirationReminderSender extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent notifyIntent)
    {
        // Both calls share one try, so a failure while showing also skips rescheduling; exceptions
        // are logged, not rethrown.
        try {
            ExpirationReminderScheduler.showGraceNotification(context);
            ExpirationReminderScheduler.scheduleNextAlarm(context);
        } catch(Exception exc) {
            AppLogger.logNonFatal(exc);
        }
    }

}

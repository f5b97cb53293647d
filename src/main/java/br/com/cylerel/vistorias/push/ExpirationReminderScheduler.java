/*
 * Keeps at most one wall-clock alarm that fires ExpirationReminderSender at 10:00 on the last days
 * before an authorized, non-free account expires. scheduleNextAlarm picks the next such 10:00 from
 * the grace period and expiration date; the receiver shows the notification and calls it again,
 * chaining alarms one day at a time.
 */
package br.com.cylerel.vistorias.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.ui.extras.ExtrasActivity;

import com.bralezo.nkdroid.nksecurity.NKAuthorization;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.core.AppLogger;

public class ExpirationReminderScheduler implements NKAuthorization.AuthorizationListener
{
    private final static String ACTION = "br.com.cylerel.vistorias.push.ExpirationReminderSender.ShowScheduledNotification";
    /**
     * Shared by setAlarm and cancelNextAlarm; with the same receiver and action, both build
     * matching PendingIntents.
     */
    private final static int ALARM_REQUEST_CODE = 40;
    /**
     * Fixed id, so each reminder replaces the previous one, and the cancel at the end of
     * scheduleNextAlarm can remove it.
     */
    private final static int NOTIFICATION_ID = 41;
    private final static String SCHEDULE_LOG_TAG = "NK-ExpirationReminder";
    private final static String CHANNEL_ID = "expiration_reminder";

    private static void cancelNextAlarm(Context context)
    {
        AppLogger.logDebug(SCHEDULE_LOG_TAG, "Cancel next alarm");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, ExpirationReminderSender.class);
        alarmIntent.setAction(ACTION);
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(alarmPendingIntent);
    }

    //schedules the next daily reminder at 10am during the grace period if app is authorized && not free
    public static void scheduleNextAlarm(Context context)
    {
        NKAuthorization auth = NKAuthorization.getInstance(context);
        // A failed check returns without touching an existing alarm; onAuthorized cancels before
        // calling, so no old alarm survives a failed check.
        if(!auth.initialize(null)) {
            AppLogger.logDebug(SCHEDULE_LOG_TAG, "Not configuring next alarm: device not configured (missing deviceUUID and/or device name)");
            return;
        } else if(auth.checkAuthorization() != NKAuthorization.NKAuthorizationStatus.AUTHORIZED) {
            AppLogger.logDebug(SCHEDULE_LOG_TAG, "Not configuring next alarm: device not authorized");
            return;
        } else if(auth.isFreeAccountPlan()) {
            AppLogger.logDebug(SCHEDULE_LOG_TAG, "Not configuring next alarm: account is free plan");
            return;
        }

        Integer gracePeriod = auth.getGracePeriod();
        Date expiration = auth.getExpirationDate();
        if(gracePeriod == null) {
            AppLogger.logCrash(new RuntimeException(SCHEDULE_LOG_TAG+" unexpected: Grade period is NULL. " +
                    "DeviceUUID: "+auth.getDeviceUuid()+", DeviceName: "+auth.getDeviceName()+", account login: "+auth.getUserId()+
                    ", expiration date: "+expiration));
            return;
        } else if(gracePeriod < 3) {
            //if grace is less then 3 days, this notification will never be showed
            AppLogger.logDebug(SCHEDULE_LOG_TAG, "Grace period ("+gracePeriod+" days) is <= 3, so it will never be shown.");
            return;
        }

        //takes last day to show notification
        Calendar cal = Calendar.getInstance();
        // Example with gracePeriod 10 and expiration on day E: the last day is E−1 at 10:00 and
        // the first is 7 days earlier, E−8 at 10:00, giving 8 show days. With gracePeriod 3 the
        // first and last days coincide.
        cal.setTime(expiration);
        cal.set(Calendar.HOUR_OF_DAY, 10);      //shows at 10am
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.add(Calendar.DATE, -1);             // 1 day before expiration
        Date lastToShowDate = cal.getTime();

        //takes first possible day to show notification
        cal.add(Calendar.DATE, (-gracePeriod) + 3); //(gracePeriod - 3) days before the last day
        Date firstToShowDate = cal.getTime();
        Date today = new Date();

        //find next alarm date
        boolean mustFindNextDay = firstToShowDate.before(today);
        // Starts true while the first day is not after the last day (including a grace of 3).
        boolean withinGracePeriod = !cal.getTime().after(lastToShowDate);
        // Steps one day at a time from the first day until it reaches a 10:00 not before now, or
        // passes the last day. Example: first day E−8, now E−5 at 12:00; E−5 10:00 is still before
        // now, so the loop stops at E−4 10:00.
        while(mustFindNextDay && withinGracePeriod) {
            cal.add(Calendar.DATE, 1);
            Date nextDay = cal.getTime();
            mustFindNextDay = nextDay.before(today);
            withinGracePeriod = nextDay.before(lastToShowDate) || nextDay.equals(lastToShowDate);
        }

        // If today is before the first day, the loop never runs and the alarm is the first day
        // itself.
        Date nextAlarmDate = cal.getTime();
        // Only reached when now is past the last day's 10:00: the loop ends one day beyond it, so
        // no alarm is set and the chain stops.
        if(nextAlarmDate.after(lastToShowDate)) {
            RuntimeException error = new RuntimeException("Today ("+today+") Already passed last day to show notification. This user should be blocked soon. " +
                    "First alarm: "+firstToShowDate+", last alarm: "+lastToShowDate+", " +
                    " next alarm should be "+nextAlarmDate);

            AppLogger.logNonFatal(error);
        } else {
            AppLogger.logDebug(SCHEDULE_LOG_TAG, "Next alarm schedule to: "+nextAlarmDate +
                    ". First: "+firstToShowDate+", last: "+lastToShowDate);
            setAlarm(context, nextAlarmDate);
        }

        // Before the window opens, a reminder that is still showing is removed so it does not stay
        // up outside the window.
        if(today.before(firstToShowDate)) {
            //clear pending showed notifications.
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    private static Date getGraceStartDate(Context context)
    {
        NKAuthorization auth = NKAuthorization.getInstance(context);
        Date expiration = auth.getExpirationDate();
        // Unboxed here, so a null grace period throws; in ExpirationReminderSender that exception
        // is logged and also skips rescheduling.
        int gracePeriod = auth.getGracePeriod();
        //show notifications on grace days
        Calendar cal = Calendar.getInstance();
        cal.setTime(expiration);
        // The grace start is the expiration minus gracePeriod days, at the expiration's own time
        // of day.
        cal.add(Calendar.DATE, -gracePeriod);
        Date graceInitialDate = cal.getTime();
        return graceInitialDate;
    }

    private static void setAlarm(Context context, Date alarmDate) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, ExpirationReminderSender.class);
        alarmIntent.setAction(ACTION);
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // set() replaces any alarm already using this PendingIntent, so at most one reminder stays
        // pending. RTC_WAKEUP uses wall-clock time and wakes the device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmDate.getTime(), alarmPendingIntent);
    }

    static void showGraceNotification(Context context)
    {
        Date graceInitialDate = getGraceStartDate(context);
        // Locale.US keeps the dd/MM/yyyy digits independent of the device locale.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        String dateStr = formatter.format(graceInitialDate);
        String title = context.getString(R.string.expiration_notification_title);
        String message = String.format(context.getString(R.string.expiration_notification_message), dateStr);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager channelManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Re-creating an existing channel id does not add a second channel, so this runs on
            // every reminder.
            channelManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.small_icon)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        Intent intent = new Intent(context, ExtrasActivity.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    @Override
    public void onAuthorized(Context context)
    {
        // Cancel first, so an early return in scheduleNextAlarm leaves no alarm from an earlier
        // authorization.
        cancelNextAlarm(context);
        scheduleNextAlarm(context);

    }

    @Override
    public void onCleared(Context context)
    {
        cancelNextAlarm(context);
    }
}

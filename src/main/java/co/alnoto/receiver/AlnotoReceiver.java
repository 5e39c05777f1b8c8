/*
 * Sends three broadcasts into one scheduling path. Boot, and a replace of the co.alnoto package,
 * start AlnotoService and then schedule. The SCHEDULE_CLEANUP_NOTIFICATION action, which
 * AlnotoService sends after each of its jobs, only schedules. Scheduling cancels the pending alarm
 * and sets one RTC alarm whose PendingIntent starts AlnotoService with the
 * SHOW_CLEANUP_NOTIFICATION action. The notification job then broadcasts
 * SCHEDULE_CLEANUP_NOTIFICATION again, so alarm and notification repeat day after day.
 */
package co.alnoto.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import co.alnoto.service.AlnotoService;

import java.util.Calendar;
import java.util.Date;

/**
 * Starts AlnotoService after boot or after this app's own package is replaced, and keeps one alarm
 * that shows the cleanup notification at 22:00.
 */
public class AlnotoReceiver extends BroadcastReceiver {

    /**
     * Context of the current onReceive call; the scheduling helpers read it, so it must be set
     * before any of them runs.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (intent != null) {
            switch (intent.getAction()) {
                case Intent.ACTION_BOOT_COMPLETED:
                    context.startService(new Intent(context, AlnotoService.class));
                    scheduleCleanupNotification();
                    break;
                case Intent.ACTION_PACKAGE_REPLACED:
                    Uri uri = intent.getData();
                    if (uri != null) {
                        String pkgName = uri.getSchemeSpecificPart();
                        // PACKAGE_REPLACED is delivered for every package, so only the co.alnoto
                        // package counts.
                        if (TextUtils.equals(pkgName, "co.alnoto")) {
                            context.startService(new Intent(context, AlnotoService.class));
                            scheduleCleanupNotification();
                        }
                    }
                    break;
                // AlnotoService sends this after a rescan or after showing the notification, so
                // the next 22:00 alarm is set again.
                case "co.alnoto.action.SCHEDULE_CLEANUP_NOTIFICATION":
                    scheduleCleanupNotification();
                    break;
            }
        }
    }

    /**
     * Finds the next 22:00 that lies strictly after now. At 15:30 no day is added, so the alarm
     * goes to 22:00 today. At 23:10 the hour is 23, a day is added, and the alarm goes to 22:00
     * tomorrow. The second check moves any computed time that is not after the current moment one
     * more day ahead.
     */
    private void scheduleCleanupNotification() {
        cancelAlarm();
        Calendar calendar = Calendar.getInstance();
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        if (hours < 0 || hours >= 22) {
            calendar.add(Calendar.DATE, 1);
        }
        // HOUR 10 with AM_PM set to PM gives 22 on the 24-hour clock; seconds are zeroed but
        // milliseconds keep the current value.
        calendar.set(Calendar.HOUR, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.AM_PM, Calendar.PM);
        calendar.set(Calendar.SECOND, 0);
        Date currentDate = new Date();
        if (!calendar.getTime().after(currentDate)) {
            calendar.add(Calendar.DATE, 1);
        }
        scheduleAlarm(calendar);
    }

    /**
     * Builds the same PendingIntent as cancelAlarm (same component, action and request code 0), so
     * each call replaces the alarm rather than adding one. AlarmManager.RTC uses wall-clock time
     * and does not wake the device, so delivery can wait until the device is next awake.
     */
    private void scheduleAlarm(Calendar calendar) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlnotoService.class);
        intent.setAction("co.alnoto.action.SHOW_CLEANUP_NOTIFICATION");
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * Cancels whatever alarm matches the SHOW_CLEANUP_NOTIFICATION PendingIntent, which is the one
     * scheduleAlarm sets.
     */
    private void cancelAlarm() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlnotoService.class);
        intent.setAction("co.alnoto.action.SHOW_CLEANUP_NOTIFICATION");
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        alarmManager.cancel(pendingIntent);
    }
}

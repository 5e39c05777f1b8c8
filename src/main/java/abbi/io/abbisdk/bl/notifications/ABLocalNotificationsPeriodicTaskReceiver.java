package abbi.io.abbisdk.bl.notifications;

import abbi.io.abbisdk.LocalNotificationManager;
import abbi.io.abbisdk.PreferenceStore;
import abbi.io.abbisdk.Logger;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import org.json.JSONObject;

/**
 * Handles both the heart beat periodic task and battery life cycles events.
 *
 * we schedule an alarm to trigger periodically and wake up the device even if it's in sleep mode and
 * listen to battery low / high intent receiver
 */
public class ABLocalNotificationsPeriodicTaskReceiver extends BroadcastReceiver {

    /**
     * 45000 ms is 45 s. The alarm is one-shot, so each heartbeat that still finds stored
     * notifications re-arms it for another 45 s.
     */
    public static long HEART_BEAT_INTERVAL = 45000; // in ms

    // last time (system clock in ms) a heartbeat call was executed
    public long lastHeartBeat = 0;

    /**
     * set a periodic alarm to execute heart beat.
     */
    public void scheduleHeartBeat(Context context) {
        try {
            lastHeartBeat = System.currentTimeMillis();
            boolean isAlarmUp = false;
            // Defaults to true when the flag was never written, so the heartbeat runs until a
            // battery-low broadcast stores false.
            boolean isBatteryOk = context.getSharedPreferences(PreferenceStore.prefsName, Context.MODE_PRIVATE)
                    .getBoolean("BACKGROUND_SERVICE_BATTERY_CONTROL", true);
            Intent i = new Intent(context, ABLocalNotificationsPeriodicTaskReceiver.class);
            i.setAction("abbi.io.app.PERIODIC_TASK_HEART_BEAT");
            // FLAG_NO_CREATE only looks up and returns null instead of creating. A non-null result
            // is taken as an alarm already pending and suppresses scheduling.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_NO_CREATE);
            isAlarmUp = pendingIntent != null;
            Logger.log("===ABLocalNotificationMgr : restartPeriodicTaskHeartBeat() , isAlarmUp ["+isAlarmUp+"] , isBatteryOk ["+isBatteryOk+"]", LocalNotificationManager.class.getName());
            if (isBatteryOk && !isAlarmUp) {
                AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // The action must match the one onReceive dispatches on and the one
                // cancelHeartBeat builds. PendingIntent matching compares action, component and
                // request code 0.
                i.setAction("abbi.io.app.PERIODIC_TASK_HEART_BEAT");
                final PendingIntent piTK = PendingIntent.getBroadcast(context, 0, i, 0);
                // set() fires once. ELAPSED_REALTIME_WAKEUP counts time spent asleep and wakes the
                // device, e.g. now + 45000 ms.
                mAlarmManager.set(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + HEART_BEAT_INTERVAL,
                        piTK);
                Logger.log("===ABLocalNotificationMgr : restartPeriodicTaskHeartBeat() , alarm schedule !!", LocalNotificationManager.class.getName());
            }
        } catch (Exception ex) {
            Logger.log("===ABBI ERR Failed restartPeriodicTaskHeartBeat : " + ex.getLocalizedMessage(), ABLocalNotificationsPeriodicTaskReceiver.class.getName(), Log.ERROR);
        }
    }

    /**
     * cancel previously created ("scheduleHeartBeat") periodic task
     */
    public static void cancelHeartBeat(Context context) {
        try {
            Logger.log("===ABLocalNotificationsPeriodicTaskReceiver : stop", ABLocalNotificationsPeriodicTaskReceiver.class.getName());
            AlarmManager alarmToCancel = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Must rebuild the exact intent used in scheduleHeartBeat (component, action, request
            // code 0), or cancel() matches nothing.
            Intent i = new Intent(context, ABLocalNotificationsPeriodicTaskReceiver.class);
            i.setAction("abbi.io.app.PERIODIC_TASK_HEART_BEAT");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, i, 0);
            alarmToCancel.cancel(pendingIntent);
            pendingIntent.cancel();
        } catch (Exception ex) {
            Logger.log("===ABBI ERR Failed restartPeriodicTaskHeartBeat : " + ex.getLocalizedMessage(), ABLocalNotificationsPeriodicTaskReceiver.class.getName(), Log.ERROR);
        }
    }

    /**
     * handles the heart beat repetitive task by triggering the local notification mgr's scheduled task.
     *
     * if there are no stored notifications - the heart beat is cancelled.
     */
    private void handleHeartBeat(Context context){
        try {
            SharedPreferences prefs = context.getSharedPreferences(PreferenceStore.prefsName, Context.MODE_PRIVATE);
            // A missing key yields "{}", an empty object, which takes the cancel branch. Malformed
            // JSON throws, is caught below, and the heartbeat is then not re-armed.
            JSONObject notList = new JSONObject(prefs.getString("abbi.io.local_notifications.promotions", "{}"));
            Logger.log("===ABLocalNotificationMgr : doPeriodicTask() , data size ["+notList.length()+"]", LocalNotificationManager.class.getName());
            if (notList != null && notList.length() != 0) {
                LocalNotificationManager.getInstance(context.getApplicationContext()).processNotifications(notList);
                // Re-arm, since the alarm fires only once. The fired intent is released first so
                // the pending check in scheduleHeartBeat does not find it.
                cancelHeartBeat(context);
                scheduleHeartBeat(context);
            }
            else {
                // -1 marks the heartbeat as stopped, as opposed to a timestamp.
                lastHeartBeat = -1L;
                cancelHeartBeat(context);
            }
        } catch (Exception e) {
            Logger.logException(e);
            Logger.log("==ERR Failed to onStartCommand.run " + e.getLocalizedMessage(), this.getClass().getName(), Log.ERROR);
        }
    }

    /**
     * intent control handles both battery events and heart beat event
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Logger.log("===ABLocalNotificationsPeriodicTaskReceiver : "+intent.getAction(), ABLocalNotificationsPeriodicTaskReceiver.class.getName(), Log.INFO);
            // Null or empty actions are ignored.
            if (intent.getAction() != null && !"".equals(intent.getAction())) {
                SharedPreferences prefs = context.getSharedPreferences(PreferenceStore.prefsName, Context.MODE_PRIVATE);
                if (intent.getAction().equals(Intent.ACTION_BATTERY_LOW)) {
                    // Persisting false makes later scheduleHeartBeat calls skip scheduling until
                    // ACTION_BATTERY_OKAY stores true again.
                    prefs.edit().putBoolean("BACKGROUND_SERVICE_BATTERY_CONTROL", false).apply();
                    cancelHeartBeat(context);
                } else if (intent.getAction().equals(Intent.ACTION_BATTERY_OKAY)) {
                    prefs.edit().putBoolean("BACKGROUND_SERVICE_BATTERY_CONTROL", true).apply();
                    scheduleHeartBeat(context);
                } else if (intent.getAction().equals("abbi.io.app.PERIODIC_TASK_HEART_BEAT")) {
                    handleHeartBeat(context);
                }
            }
        } catch (Exception ex) {
            Logger.log("===ABBI ERR Failed restartPeriodicTaskHeartBeat : " + ex.getLocalizedMessage(), ABLocalNotificationsPeriodicTaskReceiver.class.getName(), Log.ERROR);
        }
    }
}
